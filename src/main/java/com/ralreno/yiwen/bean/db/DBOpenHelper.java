/*
 * Creates, upgrades and opens the app's SQLCipher-encrypted SQLite database, always keyed with
 * KEY. The constructor loads the native libraries and stores the file name. onCreate builds every
 * table and index, seeds face data from an asset, and finally builds the dep_tree view. onUpgrade
 * applies changes in steps according to oldVersion. getWritableDatabase opens an existing file
 * and, if that fails, first migrates an older cipher format and then exports a plain copy into an
 * encrypted file. The create helpers are shared by onCreate and onUpgrade; those that go through
 * the private execSQL wrapper ignore failures, while direct db.execSQL calls throw.
 */
package com.ralreno.yiwen.bean.db;

import android.content.Context;

import com.ralreno.core.util.FileCore;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    //数据库名
    private String databaseName;
    //数据库密码
    public static final String KEY="YOUR_DATABASE_KEY";
    /**
     * onUpgrade has branches up to 38, so raising this number needs a matching oldVersion branch
     * there, or existing installs will get no schema change.
     */
    private static final int DATABASEVERSION = 38;

    //账号表的表名
    public static final String TABLE_NAME_IMROSTER = "imroster";

    //账号
    public static final String IMROSTER_ONCONID = "onconid";
    //默认名称,作为备用昵称来使用
    public static final String IMROSTER_NICKNAME = "nickname";
    //是否注册
    public static final String IMROSTER_ISREG = "isreg";

    /**
     * databaseName is kept because getWritableDatabase has to find the file on disk by name before
     * it opens it.
     */
    public DBOpenHelper(Context context, String dbname) {
        super(context, dbname, null, DATABASEVERSION);
        // The SQLCipher native libraries must be loaded before any database is opened; the super
        // constructor only records its arguments, so loading them here is early enough.
        SQLiteDatabase.loadLibs(context);
        this.databaseName=dbname;


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //我关注的人
        db.execSQL("CREATE TABLE IF NOT EXISTS attention_person (_id INTEGER primary key autoincrement, account TEXT,attention_account TEXT, nickname TEXT, source TEXT, avatar TEXT,company_info TEXT,personal_tag TEXT,mobile TEXT,email TEXT,zonelist TEXT,img_url TEXT,html5_url TEXT,soft_key TEXT,memoname TEXT,is_focused TEXT,enterid TEXT,groupid TEXT,empid TEXT,extra_1 TEXT,extra_2 TEXT,extra_3 Text)");
        //推荐的人
        db.execSQL("CREATE TABLE IF NOT EXISTS attention_recommend (_id INTEGER primary key autoincrement, account TEXT,attention_account TEXT, nickname TEXT,source TEXT,is_focused TEXT,focuse TEXT,is_new TEXT,insert_date TEXT,extra_1 TEXT,extra_2 TEXT,extra3 TEXT)");
        //邀请手机关注的人
        db.execSQL("CREATE TABLE IF NOT EXISTS attention_phone (_id INTEGER primary key autoincrement, account TEXT,mobile TEXT,nickname TEXT,attention_status TEXT,charindex TEXT,groupid TEXT,entercode TEXT,empid TEXT,extra1 TEXT,extra2 TEXT,extra3 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS org (_id INTEGER primary key autoincrement, enter_code TEXT, enter_name TEXT, real_name TEXT, additional TEXT, mem_num INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS department (_id INTEGER primary key autoincrement, deptid TEXT, deptname TEXT, deptab TEXT, enter_code TEXT, group_path TEXT, parentid TEXT, deptseq INTEGER, mem_num INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS member (_id INTEGER primary key autoincrement, name TEXT, sex TEXT, position TEXT, mobile TEXT, office TEXT, email TEXT, fax TEXT, empid TEXT, enter_code TEXT, enter_name TEXT, deptid TEXT, deptab TEXT, deptname TEXT, parentid TEXT, deptseq TEXT, enterid TEXT, empseq TEXT, is_expert TEXT, op TEXT)");
        db.execSQL("create index IF NOT EXISTS index_member_empid on member (empid)");
        db.execSQL("create index IF NOT EXISTS index_department_deptid on department (deptid);");
        db.execSQL("CREATE TABLE IF NOT EXISTS expert_local (_id INTEGER primary key autoincrement,mobile TEXT,icr TEXT,is_dept_int TEXT,cityid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS reg_enterprise (_id INTEGER primary key autoincrement, enter_code TEXT, enter_name TEXT, enter_cert TEXT, enter_cert_filetype TEXT, enter_address TEXT, enter_postcode TEXT, contact_name TEXT, contact_mobile TEXT,contact_email TEXT,contact_fax TEXT,remark TEXT,create_time TEXT,creator TEXT,review_status TEXT,is_primary TEXT,editable TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS reg_dept (_id INTEGER primary key autoincrement, enter_code TEXT,dept_id TEXT, dept_pid TEXT,deptname TEXT, emp_amount TEXT,level TEXT,sort_no INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS reg_employee (_id INTEGER primary key autoincrement, emp_id TEXT, dept_id TEXT, enter_code TEXT,emp_name TEXT, emp_mobile TEXT,emp_sex TEXT, emp_position TEXT, emp_email TEXT, operator TEXT,level TEXT,sort_no INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS per_info (_id INTEGER primary key autoincrement, mobile TEXT, tags TEXT, timestamp TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS recommend (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS attention (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS current (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, last_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS myapp (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, app_logo_url TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_install_url TEXT, app_load_url TEXT, app_packagename TEXT, app_transact_key TEXT, param TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, category_code TEXT, category_name TEXT,upd_time TEXT)");
        // The table and column names here match the TABLE_NAME_IMROSTER and IMROSTER_* constants,
        // so renaming one means changing the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS imroster (_id INTEGER primary key autoincrement, onconid TEXT, nickname TEXT,isreg TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS gifface (_id INTEGER primary key autoincrement, image_name TEXT, isdefault TEXT, image_des TEXT, class_name TEXT, isclassImage TEXT, extension_name TEXT, suburl TEXT,display TEXT)");

        //插入默认表情数据
        String face=FileCore.getFromAssets("exprfile.txt");
        FaceHelper.getAllDefaultFace(face,db,true);


        db.execSQL("Create TABLE IF NOT EXISTS personal_contact_backup (_id INTEGER primary key autoincrement, uuid text,contact_id text,name text,photo text,company text,department text,title text,mphone1 text,mphone2 text,mphone3 text,ofphone text,hphone text,fax text,email1 text,email2 text,email3 text,waddress text,faddress text,homepage text,onconaccount text,extra_1 text,extra_2 text,extra_3 text)");

        db.execSQL("CREATE TABLE IF NOT EXISTS all_app (_id INTEGER primary key autoincrement, classname TEXT, classlevel TEXT, sortfields TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, update_time TEXT, app_logo TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_desc_url TEXT, install_url TEXT, load_url TEXT, packagename TEXT, install_status TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS all_app_detail (_id INTEGER primary key autoincrement, app_id TEXT, app_size TEXT, required TEXT, copyright TEXT, app_desc TEXT, app_level TEXT, recommend TEXT, screenimgid TEXT, screenimgurl TEXT, price TEXT, pricetype TEXT, duration TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS app_class (_id INTEGER primary key autoincrement, id TEXT, name TEXT, level TEXT, code TEXT, priority TEXT, logourl TEXT, upd_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS nickname (_id INTEGER primary key autoincrement, mobile TEXT, name TEXT, upd_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS transform (_id INTEGER primary key autoincrement, phonenum TEXT, onoroff TEXT)");

        // These helpers run their CREATE through the execSQL wrapper, so a failure is ignored and
        // creation goes on; helpers such as createDBTable call db.execSQL directly, so their
        // failure stops onCreate.
        createAppNotiTable(db);
        createFCNotiTable(db);//这是飞信圈的通知表
        createPublicAccountTable(db);//公众账号表
        createDBTable(db);
        createCompanyListTable(db);
        createPersonAppCategoeyTable(db);

        createAdTable(db);
        createPublicAccountIndicatorTable(db);
        createAllPublicAccountTable(db);

        //从好友数据跟新
        createImRegRosterFromFriendTable(db);

        createCSTMTable(db);

        //部门和群组房间号对应关系数据表
        createDepRoomRelationHelperTable(db);
        //应用推荐数据表
        createAppsRecommendHelperTable(db);
        //通讯录百宝箱的数据 编织关系表
        createConnectionsTable(db);
        createVideoConfTable(db);
        createExpertsTable(db);
        createExpertsTable(db);

        createCSTMTable(db);
        //虚拟组和人的从属关系表
        createVirtualGroupTable(db);
        createMemberWithDepartTable(db);
        createMemberWithVGroupTable(db);

        // The view is created last because it selects from department, member, member_depart,
        // member_virtual and virtual_group, all of which must already exist.
        createUserTreeNodes(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The checks are independent and run from oldest to newest, so an install at version 35
        // runs all three blocks in order.
        if(oldVersion < 36) {

            // The stored last time is reset to "0" only when an account username is set and is not
            // empty.
            if(AccountData.getInstance().getUsername() != null && !"".equals(AccountData.getInstance().getUsername())){
                AccountData.getInstance().setLasttime("0");
            }

           // ALTER TABLE ADD COLUMN fails if the column already exists; the wrapper ignores that
           // failure so the rest of the upgrade still runs.
           execSQL(db, "alter table member add column is_expert TEXT");
            execSQL(db,"alter table department add column group_path TEXT");
            db.execSQL("create index IF NOT EXISTS index_member_empid on member (empid)");
            db.execSQL("create index IF NOT EXISTS index_department_deptid on department (deptid);");
            // These tables are created before the view is built in the later blocks, because the
            // view joins them.
            createVirtualGroupTable(db);
            createMemberWithDepartTable(db);
            createMemberWithVGroupTable(db);
        }
        if(oldVersion < 37) {
            // The static flag is set here, before the view is built.
            MyApplication.needupdatedata = true;
            createUserTreeNodes(db);
        }
        // When upgrading from below 37, the block above has just created the view, so this plain
        // DROP VIEW finds it; the view is then rebuilt from the current definition.
        if(oldVersion < 38){
            dropView(db);
            createUserTreeNodes(db);
        }

    }

    private void dropView(SQLiteDatabase db) {
        // This statement has no IF EXISTS and goes straight to db.execSQL, so it throws if
        // dep_tree is missing.
        db.execSQL("drop view dep_tree");
    }

    /**
     * Any exception is caught and dropped, so the caller gets no sign that the statement failed;
     * this is used for statements that may already have been applied.
     */
    private void execSQL(SQLiteDatabase db,String sql) {
        try {
            db.execSQL(sql);
        } catch(Exception e) {

        }
    }

    private void createAppNotiTable(SQLiteDatabase db){
        execSQL(db, "CREATE TABLE IF NOT EXISTS app_noti(_id INTEGER primary key autoincrement, app_id TEXT, content TEXT)");
    }
    private void createFCNotiTable(SQLiteDatabase db){
        execSQL(db, "CREATE TABLE IF NOT EXISTS fc_noti(_id INTEGER primary key autoincrement, " +
                "dynamic_id TEXT,subtype TEXT,post_id TEXT,post_content TEXT,operator TEXT,optime TEXT,states TEXT)");
    }

    /**
     * 我的公众账号表
     */
    private void createPublicAccountTable(SQLiteDatabase db) {
        execSQL(db, "CREATE TABLE IF NOT EXISTS public_account (_id INTEGER primary key autoincrement, id TEXT, name TEXT, desc TEXT, menu TEXT, upd_time TEXT, hasorder TEXT, model TEXT, auto_reply_status TEXT, menu_status TEXT)");
    }

    private void createPublicAccountIndicatorTable(SQLiteDatabase db) {
        execSQL(db, "CREATE TABLE IF NOT EXISTS public_account_indicator (_id INTEGER primary key autoincrement, id TEXT, name TEXT, upd_time TEXT)");
    }

    private void createAllPublicAccountTable(SQLiteDatabase db) {
        execSQL(db, "CREATE TABLE IF NOT EXISTS all_public_account (_id INTEGER primary key autoincrement, pubaccount_id TEXT, pubaccount_name TEXT, pubaccount_desc TEXT, is_auth TEXT, is_attend TEXT, upd_time TEXT, category_id TEXT)");
    }

    /**
     * 创建我的关注表
     */
    private void createAttention_person(SQLiteDatabase db) {
        // This is the same attention_person schema as in onCreate, run through the wrapper, so an
        // error is ignored.
        execSQL(db, "CREATE TABLE IF NOT EXISTS attention_person (_id INTEGER primary key autoincrement, account TEXT,attention_account TEXT, nickname TEXT, source TEXT, avatar TEXT,company_info TEXT,personal_tag TEXT,mobile TEXT,email TEXT,zonelist TEXT,img_url TEXT,html5_url TEXT,soft_key TEXT,memoname TEXT,is_focused TEXT,enterid TEXT,groupid TEXT,empid TEXT,extra_1 TEXT,extra_2 TEXT,extra_3 Text)");
    }

    /**
     * This is the same attention_recommend schema as in onCreate, run through the wrapper.
     */
    private void createAttentionRecommend_person(SQLiteDatabase db) {
        execSQL(db, "CREATE TABLE IF NOT EXISTS attention_recommend (_id INTEGER primary key autoincrement, account TEXT,attention_account TEXT, nickname TEXT,source TEXT,is_focused TEXT,focuse TEXT,is_new TEXT,insert_date TEXT,extra_1 TEXT,extra_2 TEXT,extra3 TEXT)");
    }

    //    收藏信息悦我表结构
    public void createDBTable(SQLiteDatabase db) {
        // This uses db.execSQL directly, so an error here propagates out of onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS mycoll (_id INTEGER primary key autoincrement, " +
                "onconid TEXT, " +
                "groupname TEXT, " +
                "msg_from TEXT, " +
                "msg_type TEXT, " +
                "who TEXT, " +
                "receivetime TEXT, " +
                "msg_textdetail TEXT, " +
                "msg_imagethumbnail TEXT, " +
                "msg_image_path TEXT, " +
                "msg_image_file TEXT, " +
                "msg_locinfo TEXT, " +
                "msg_loc_long TEXT, " +
                "msg_loc_lan TEXT, " +
                "msg_voicedetail_path TEXT, " +
                "msg_voicedetail_file TEXT, " +
                "msg_voicetime TEXT, " +
                "msg_colltime TEXT)");
    }

    //企业列表表结构
    public void createCompanyListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS companylist (_id INTEGER primary key autoincrement, " +
                "enter_code TEXT, " +
                "enter_name TEXT, " +
                "enter_enname TEXT, " +
                "enter_alias TEXT, " +
                "audit_status TEXT, " +
                "role TEXT, " +
                "isprimary TEXT, " +
                "upd_time TEXT)");

    }

    //我常用的应用的应用类别表 的表结构
    public void createPersonAppCategoeyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS appviewcategorylist (_id INTEGER primary key autoincrement, " +
                "code TEXT, " +
                "name TEXT)");

    }

    //所有应用推广信息
    public void createAdTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_ad (_id INTEGER primary key autoincrement, " +
                "appad_id TEXT, " +
                "url TEXT, " +
                "messageurl TEXT, " +
                "upd_time TEXT)");
    }

    /**
     * <pre>
     * 我关系人中有注册状态，但是数据是冗余的。故创建此表来管理从好友资料中得来的注册信息
     * 如果此表中有mobile，那么说明好友资料中有此人同时他已经注册，如果没有，就是此种切片没有注册。
     * </pre>
     */
    public void createImRegRosterFromFriendTable(SQLiteDatabase db) {
        // Per the javadoc, a mobile number's presence in this table marks that friend as
        // registered, and its absence marks them as not registered.
        db.execSQL("CREATE TABLE IF NOT EXISTS imreg_fromfriend (_id INTEGER primary key autoincrement, " +
                "imreg_mobile TEXT, " +
                "udp_time TEXT)");
    }

    private void createVirtualGroupTable(SQLiteDatabase db) {
        // The table goes through the wrapper but the index does not, so a failure to create the
        // index still throws.
        execSQL(db, "CREATE TABLE IF NOT EXISTS virtual_group (_id INTEGER primary key autoincrement,vgroudid TEXT,name TEXT,sub_type TEXT,enter_code TEXT, parentid INTEGER,vgroudseq INTEGER)");
        //添加索引
        db.execSQL("CREATE INDEX IF NOT EXISTS index_guid_vg ON virtual_group (vgroudid)");
    }

    private void createMemberWithDepartTable(SQLiteDatabase db) {
        // The empid index serves the member_depart join in the dep_tree view, which matches on
        // empid.
        execSQL(db, "CREATE TABLE IF NOT EXISTS member_depart (_id INTEGER primary key autoincrement,empid TEXT,deptid TEXT,enter_code TEXT)");
        //添加索引
        db.execSQL("CREATE INDEX IF NOT EXISTS index_md_empid ON member_depart (empid)");
    }

    private void createMemberWithVGroupTable(SQLiteDatabase db) {
        // The column is named vgrouid here but vgroudid in virtual_group; the view joins
        // dd.vgrouid = ss.vgroudid, so both spellings must stay as they are.
        execSQL(db, "CREATE TABLE IF NOT EXISTS member_virtual (_id INTEGER primary key autoincrement,empid TEXT,vgrouid TEXT,sub_type TEXT,enter_code TEXT)");
        //添加索引
        db.execSQL("CREATE INDEX IF NOT EXISTS index_mv_gid ON member_virtual (vgrouid)");
        // The second index covers empid, the other join key that the view uses on member_virtual.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eid_mv ON member_virtual (empid)");
    }

    /**
     * 积木应用相关信息表（创建终端切片表）
     */
    public void createCSTMTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS terminal_cstm (_id INTEGER primary key autoincrement, " +
                "lang TEXT, " +
                "appName TEXT, " +
                "appShortName TEXT, " +
                "appCom TEXT, " +
                "username TEXT, " +
                "nickname TEXT, " +
                "notify TEXT, " +
                "setting TEXT, " +
                "pulldown TEXT, " +
                "update_time TEXT)");

    }

    /**
     * 部门、群组和房间号之间的联系表
     */
    public void createDepRoomRelationHelperTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS deproom_relation (_id INTEGER primary key autoincrement, " +
                "depid TEXT, " +
                "roomid TEXT, " +
                "thdroomid TEXT, " +
                "udp_time TEXT," +
                "enter_code TEXT" +
                ")");
    }

    /**
     * 创建应用推荐的表
     */
    public void createAppsRecommendHelperTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS apps_recommend (_id INTEGER primary key autoincrement, " +
                "recommend_id TEXT, " +
                "name TEXT, " +
                "logourl TEXT, " +
                "remark TEXT, " +
                "webpageurl TEXT, " +
                "udp_time TEXT" +
                ")");
    }

    /**
     * 百宝箱中的人和我的关系 的表
     */
    public void createConnectionsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS connections (_id INTEGER primary key autoincrement, " +
                "rmid TEXT, " +
                "image TEXT, " +
                "name TEXT, " +
                "workinfo TEXT, " +
                "isoncon TEXT, " +
                "relationship TEXT,friends TEXT" +
                ")");
    }

    /**
     * 视频会议定点存数据表
     */
    public void createVideoConfTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS video_conf (_id INTEGER primary key autoincrement, " +
                "msgid TEXT, " +
                "roomid TEXT, " +
                "image TEXT, " +
                "title TEXT, " +
                "content TEXT" +
                ")");
    }

    /**
     * 专家表
     */
    public void createExpertsTable(SQLiteDatabase db) {
        // Most id columns default to '-1' and the flags default to 0, so a row inserted without
        // them reads back as '-1' or 0 rather than null.
        db.execSQL("CREATE TABLE IF NOT EXISTS yiwen_experts (_id INTEGER primary key autoincrement, " +
                "expertsId TEXT DEFAULT '-1'," +
                " dempid TEXT DEFAULT '-1', " +
                "professionalId TEXT DEFAULT '-1',depgroupid TEXT DEFAULT '-1'," +
                "defaultislocal TEXT  DEFAULT '0',upd_time TEXT,sort INTEGER DEFAULT 0,"
                + "parentid TEXT DEFAULT '-1',desc TEXT,isonline INTEGER DEFAULT 0,icr INTEGER DEFAULT 0,isdeptinterface INTEGER DEFAULT 0)");
    }


    // 打开加密数据库；失败时先尝试迁移旧版加密格式，再尝试把未加密的旧库导出为加密库
    public synchronized SQLiteDatabase getWritableDatabase() {
        // The file's path under the app's database directory decides which branch is taken, based
        // only on whether it exists.
        File file=MyApplication.getInstance().getDatabasePath(databaseName);
        if(file.exists()){
            SQLiteDatabase database =null;
            try{
                // This is the normal path: the helper opens the file with KEY, and this also runs
                // onCreate or onUpgrade if needed.
                database = super.getWritableDatabase(KEY );
            }catch(Exception e){

                // This is the first fallback, tried when the file can't be opened with KEY as it
                // is.
                try{
                    SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                        public void preKey(SQLiteDatabase database) {
                            // preKey runs before the helper keys the database: it sets KEY, then
                            // cipher_migrate converts a file written in an older SQLCipher format
                            // in place.
                            database.rawExecSQL("PRAGMA key='"+KEY+"'");
                            database.rawExecSQL("PRAGMA cipher_migrate");
                        }
                        public void postKey(SQLiteDatabase database) {

                        }
                    };
                    database=SQLiteDatabase.openOrCreateDatabase(file.getPath(),KEY,null,hook);
                    // This handle is only used to trigger the migration and is closed at once; the
                    // handle that is returned comes from the reopen after the catch.
                    database.close();

                }catch (Exception ex){
                    // This is the second fallback, for a file that is neither current nor
                    // migratable, treated as a plain database to export.
                    File temp=new File(file.getPath()+".temp");

                    // Moving the file aside frees the original path, so that the ATTACH below can
                    // create the new encrypted file there.
                    file.renameTo(temp);
                    boolean exported=false;
                    try{
                        // The moved copy is opened as the export source, with the password
                        // argument shown.
                        database = SQLiteDatabase.openDatabase(temp.getPath(), "", null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        // ATTACH creates a new database at the original path, keyed with KEY,
                        // under the alias encrypted.
                        database.execSQL("ATTACH DATABASE '"+file.getPath()+"' AS encrypted KEY '"+KEY+"';");
                        // sqlcipher_export copies the schema and data from the main (moved)
                        // database into the attached encrypted one.
                        database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
                        database.execSQL("DETACH DATABASE encrypted;");
                        // This is set only after all three statements succeed, so any exception
                        // leaves it false and the finally block restores the plain copy.
                        exported=true;
                    }catch (Exception e1){

                    }finally {
                        // The handle must be closed before the file moves below.
                        if(database!=null){
                            database.close();
                        }
                        // The plain copy is deleted only after the export completes. Otherwise any
                        // partial output is removed and the plain copy is moved back to the
                        // original path.
                        if(exported){
                            temp.delete();
                        }else if(temp.exists()){
                            file.delete();
                            temp.renameTo(file);
                        }
                    }

                }
                // Whichever fallback ran, the file at the original path is reopened through the
                // helper with KEY; if both fallbacks failed and the file still can't be opened,
                // the exception from this call reaches the caller.
                database = super.getWritableDatabase(KEY );
            }
            return  database;
        }else{
            // With no file yet, the helper creates a new encrypted database and onCreate runs.
            return super.getWritableDatabase(KEY);
        }

    }




    private void createUserTreeNodes(SQLiteDatabase db) {
        // The union yields three row kinds that form a tree of pid and cid pairs. Datatype 0 is
        // each department under its parentid. Datatype 1 is each virtual group with sub_type 1001
        // under the department of an expert member (is_expert 'Y') in it. Datatype 2 is that
        // expert under the group. For example, expert E in department D and group G gives the rows
        // (D,G,1) and (G,E,2). The whole union is sorted by seq, and expert rows carry a seq of 0.
        db.execSQL("create view if not exists dep_tree as " +
                "select " +
                "s.parentid pid,s.deptid cid,s.deptname " +
                "name,'' mobile, group_path cityid,0 datatype,'' did,deptseq seq " +
                "from department s " +
                "union " +
                "select distinct(mm.deptid) pid,ss.vgroudid cid, ss.name name,'' mobile,mm.group_path cityid,1 datatype,mm.deptid did,ss.vgroudseq " +
                "seq from (select " +
                "m.empid,m.name,m.mobile,s.deptid,s.group_path from member m,member_depart d," +
                "department s where m.empid = d.empid and d.deptid = s.deptid and m.is_expert = 'Y') mm," +
                "member_virtual dd,virtual_group ss where mm.empid = dd.empid and dd.vgrouid = ss.vgroudid and ss.sub_type = 1001 group by cid,pid " +
                "union select distinct(ss.vgroudid) pid, mm.empid cid,mm.name name," +
                "mm.mobile mobile,group_path cityid,2 datatype,mm.deptid did,0 seq from (select " +
                "m.empid,m.name,m.mobile,s.deptid,s.group_path from member m,member_depart d," +
                "department s where m.empid = d.empid and d.deptid = s.deptid and m.is_expert = 'Y') mm," +
                "member_virtual dd,virtual_group ss where mm.empid = dd.empid and dd.vgrouid = ss.vgroudid and ss.sub_type = 1001 order by seq");
    }

}
