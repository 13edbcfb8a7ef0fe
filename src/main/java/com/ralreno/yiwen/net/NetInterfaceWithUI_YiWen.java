/*
 * Wraps each server request in a UI-facing call. Every public method packs its arguments into an
 * anonymous HandleInterface whose run() calls the matching method on a NetInterface_YiWen client
 * and returns its NetInterfaceStatusDataStruct. That object is handed to showProgressDialog,
 * inherited from NetIFUI together with the listener given to the constructor. Several methods
 * first assign the inherited showDialog field to choose whether a progress dialog is wanted, so
 * the assignment must come before showProgressDialog reads it. Two clients are built once in the
 * constructor. qryCityList uses the one with an exception callback, and all other methods use the
 * plain one.
 */
package com.ralreno.yiwen.net;

import android.content.Context;

import java.util.ArrayList;

/**
 * Extends NetIFUI, which supplies showProgressDialog, the HandleInterface callback type and the
 * showDialog flag that the methods below set.
 */
public class NetInterfaceWithUI_YiWen extends NetIFUI {

	/**
	 * Held only long enough to build both clients in the constructor; no request method reads it
	 * directly.
	 */
	private Context mContext;

	/**
	 * Default client with no exception callback; every request method except qryCityList forwards
	 * through this instance.
	 */
	private NetInterface_YiWen netInterface_YiWen;

	/**
	 * Second client built with its own HttpPostNew.ExceptionInterface; qryCityList is the only
	 * caller.
	 */
	private NetInterface_YiWen netInterface_YiWen_get;

	/**
	 * Both clients are created here, so they exist before any request method can run.
	 */
	public NetInterfaceWithUI_YiWen(Context ctx, NetInterfaceListener listener) {
		// Passes the context and listener to NetIFUI first, as Java requires super(...) to be the
		// first statement.
		super(ctx, listener);
		mContext = ctx;
		netInterface_YiWen = new NetInterface_YiWen(mContext);
		// The handler given here has an empty handleException body, so an exception this client
		// reports through that callback triggers no action in this class.
		netInterface_YiWen_get = new NetInterface_YiWen(mContext,
				new HttpPostNew.ExceptionInterface() {

					// Overrides the single callback of HttpPostNew.ExceptionInterface; its empty
					// body is the only difference between the two clients.
					@Override
					public void handleException() {
					}
				});
	}

	/**
	 * 员工信息查询
	 */
	public void  qryStaffInfo(final String user_id) {
		// The anonymous HandleInterface defers the request: run() is what calls qryStaffInfo and
		// returns its result, and showProgressDialog decides when that happens. user_id is final
		// because the anonymous class captures it.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryStaffInfo(user_id);
			}
		});
	}

	/**
	 * 员工权限
	 */
	public void qryStaffRoles(final String user_id) {
		// Uses the same pattern as qryStaffInfo but fetches roles for the same user_id. showDialog
		// is not assigned here, so whatever the field holds at that moment applies.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryStaffRoles(user_id);
			}
		});
	}

	/**
	 * Takes no arguments and forwards exitSystem unchanged. showDialog is left as it is.
	 */
	public void exitSystem() {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.exitSystem();
			}
		});
	}

	/**
	 * 查询上下班状态
	 */
	public void getServiceStatus() {
		// Forwards getServiceStatus, which takes no parameters. Per the Javadoc, the reply carries
		// the on-duty or off-duty state.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.getServiceStatus();
			}
		});
	}

	/**
	 * 获取地域和默认标签
	 */
	public void getQueryNodeList(final String node_id) {
		// node_id is passed through unchanged. The Javadoc says the reply holds regions and
		// default labels.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.getQueryNodeList(node_id);
			}
		});
	}

	/**
	 * remark and type are forwarded in that order. Both are plain strings with no checking here.
	 */
	public void getfavOper(final String remark, final String type) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.getfavOper(remark, type);
			}
		});
	}

	/**
	 * Forwards node_id to querySpConfig without validation.
	 */
	public void querySpConfig(final String node_id) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySpConfig(node_id);
			}
		});
	}

	/**
	 * Forwards sid to querySpInfo. An empty or null sid reaches the client unchanged.
	 */
	public void querySpInfo(final String sid) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySpInfo(sid);
			}
		});
	}

	/**
	 * 回退界面的信息查询
	 */
	public void retreatSpInfo(final String sid, final String retreat_content) {
		// Sends sid together with retreat_content for the retreat screen. No trimming or length
		// check is done in this layer.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.retreatSpInfo(sid, retreat_content);
			}
		});
	}

	/**
	 * 完成界面的信息查询
	 */
	public void endSpInfo(final String sid, final String estimate_level, final String score) {
		// estimate_level and score travel as strings, so nothing here checks that score is
		// numeric; for example, "5" and "abc" are forwarded alike.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.endSpInfo(sid, estimate_level, score);
			}
		});
	}

	/**
	 * 获取紧急问题的个数
	 */
	public void qryurgentinfo() {
		// Forwards the urgent-count query with no arguments and leaves showDialog untouched.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryurgentinfo();
			}
		});
	}

	/**
	 * 通过问题id查询问题详情
	 */
	public void qryquestion(final String question_id) {
		// Forces the dialog flag on before scheduling, so this detail lookup does not depend on
		// what an earlier call left in showDialog.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryquestion(question_id);
			}
		});
	}
	
	/**
	 * 强挡问题
	 */
	public void QiangDangquestion() {
		// Clears the flag before this request, so the dialog choice does not follow an earlier
		// true setting.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.QiangDangquestion();
			}
		});
	}

	/**
	 * 厅长和管理员处理暂时待处理，委派,追问
	 */
	public void handlequestion(final String question_id,
			final String question_operation, final String reason) {
		// This is one of five handlequestion overloads in this class, with 3, 6, 4, 16 and 9
		// parameters; Java selects one by argument count and types. This one sends question_id,
		// operation and reason.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestion(question_id,
						question_operation, reason);
			}
		});
	}
	/**
	 * 
	 * @Title: handlequestionTuiDan
	 * @Description: 退单
	 * @param @param question_id
	 * @param @param question_operation
	 * @param @param reason
	 * @param @param creater
	 * @return void
	 */
	public void handlequestionTuiDan(final String question_id,
			final String question_operation, final String reason,final String creater) {
		// Same as the three-argument handlequestion, with creater appended as a fourth value for
		// the 退单 operation.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestionTuiDan(question_id,
						question_operation, reason,creater);
			}
		});
	}
	/**
	 * 
	 * @Title: handlequestionReBack
	 * @Description: 回单
	 * @param @param question_id
	 * @param @param question_operation
	 * @param @param reason
	 * @param @param creater
	 * @param @param to_expert
	 * @return void
	 */
	public void handlequestionReBack(final String question_id,
			final String question_operation, final String reason,final String creater ,final String to_expert) {
		// Extends the 退单 form with to_expert as a fifth value; argument order is kept exactly.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestionReBack(question_id,
						question_operation, reason,creater,to_expert);
			}
		});
	}
	/**
	 * handleQuestionForClose 表单关闭
	 * 
	 * @Title: handleQuestionForClose
	 * @param @param question_id
	 * @param @param question_operation
	 * @param @param q_owner_id
	 * @param @param reason
	 * @param @param label_id
	 * @return void
	 */
	public void handleQuestionForClose(final String question_id,
			final String question_operation, final String q_owner_id,
			final String reason, final String label_id) {
		// Sets showDialog to true, then forwards the five closing fields in the same order they
		// are declared.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handleQuestionForClose(question_id,
						question_operation, q_owner_id, reason, label_id);
			}
		});
	}

	/**
	 * 视讯问题智囊问题关闭
	 */
	public void handlequestion(final String question_id,
			final String question_operation, final String expert,
			final String type, final String estimate_level,
			final String label_id) {
		// This is the six-String handlequestion overload. Because all parameters are Strings,
		// swapping two of them compiles silently, so keep the order question_id, operation,
		// expert, type, estimate_level, label_id.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestion(question_id,
						question_operation, expert, type, estimate_level,
						label_id);
			}
		});
	}

	/**
	 * 专家版人员厅长和管理组评估
	 */
	public void handleEstimate(final String expert, final String type,
			final String estimate_level, final String question_id,
			final String group_id, final String score) {
		// Note the order: expert comes first and question_id fourth, unlike the handlequestion
		// overloads; the values are forwarded in exactly this order.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handleEstimate(expert, type,
						estimate_level, question_id, group_id, score);
			}
		});
	}

	/**
	 * 根据问题编号添加专家问题组成员
	 */
	public void addGroupMember(final String questionId, final String group_id) {
		// Forwards questionId and group_id unchanged to add the group member.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.addGroupMember(questionId, group_id);
			}
		});
	}

	/**
	 * 根据组id查询问题描述
	 */
	public void qryDescByGroupId(final String group_id) {
		// Forwards group_id alone and leaves showDialog as is.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryDescByGroupId(group_id);
			}
		});
	}
	
	/** 查询专家所在企业 **/
	public void qryspecifiedorg(final String local_group, boolean isShowDialog) {
		// The caller chooses the dialog: the isShowDialog argument is copied into showDialog
		// before scheduling.
		showDialog = isShowDialog;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryspecifiedorg(local_group);
			}
		});
	}

	/** 专家联系人添加置顶联系人 **/
	public void addTopContact(final String userId, final String contecterId) {
		// Forwards userId then contecterId. The contact id keeps its spelling as declared.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.addTopContact(userId, contecterId);
			}
		});
	}

	/** 专家联系人删除置顶联系人 **/
	public void delTopContact(final String userId, final String contecterId) {
		// Mirror of addTopContact: same two ids in the same order, sent to delTopContact.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.delTopContact(userId, contecterId);
			}
		});
	}

	/**
	 * 智能问答转专家主动进组和退组
	 * 
	 * @param expert_num
	 * @param group_id
	 * @param tpye
	 * @param isShowDialog
	 */
	public void expertIntoQuitGroup(final String expert_num,
			final String group_id, final String tpye, Boolean isShowDialog) {
		// isShowDialog is a Boolean object here, unlike the boolean used by qryspecifiedorg. tpye
		// is forwarded as the third value.
		showDialog = isShowDialog;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.expertIntoQuitGroup(expert_num,
						group_id, tpye);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: qryonlinestaff
	 * </p>
	 * <p>
	 * Description: 在线人数查询
	 * </p>
	 */
	public void qryonlinestaff(boolean isShowDialog) {
		// Copies the caller's flag into showDialog; the request itself takes no arguments.
		showDialog = isShowDialog;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryonlinestaff();
			}
		});
	}

	/**
	 * 评价查询
	 * 
	 * @param evaluationType
	 * @param question_id
	 * @param sp_code
	 * @param group_id
	 * @param create_date
	 */
	public void queryEvaluationInfo(final String evaluationType,
			final String question_id, final String sp_code,
			final String group_id, final String create_date) {
		// The five evaluation fields are forwarded in declared order with no transformation.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryEvaluationInfo(evaluationType,
						question_id, sp_code, group_id, create_date);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: qryAllAffiche
	 * </p>
	 * <p>
	 * Description: 查询所有公告内容
	 * </p>
	 * 
	 * @param page
	 *            当前页数
	 * @param pageSize
	 *            页面大小
	 */
	public void qryAllAffiche(final String page, final String pageSize) {
		// page and pageSize are strings, for example "1" and "20", and are passed through without
		// parsing.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryAllAffiche(page, pageSize);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: loginLog
	 * </p>
	 * <p>
	 * Description: 记录登录日志
	 * </p>
	 */
	public void loginLog(boolean needDialog) {
		// Sets showDialog to false in every case before sending the login log.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.loginLog();
			}
		});
	}

	/**
	 * Forwards sid and done_content to urgeSpInfo; the dialog flag is not touched.
	 */
	public void urgeSpInfo(final String sid, final String done_content) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.urgeSpInfo(sid, done_content);
			}
		});
	}

	/** 查询所有地域功能接口 **/
	public void getAllQueryNodeList() {
		// The public name getAllQueryNodeList maps to the client's getQueryAllNodeList; the word
		// order differs between the two.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.getQueryAllNodeList();
			}
		});
	}

	public void saveReadTime(final String read_time, final String clean_time) {
		// read_time and clean_time are forwarded as given, with no format check here.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.saveReadTime(read_time, clean_time);
			}
		});
	}

	/**
	 * <p>
	 * Title: handlequestion
	 * </p>
	 * <p>
	 * Description: 回单转办发单
	 * </p>
	 * 
	 * @param question_operation
	 *            操作
	 * @param expertId
	 * @param assign_type
	 * @param question_to_dept
	 *            问题导向
	 */
	public void handlequestion(final String question_operation,
			final ArrayList<String> expertId,
			final String assign_type,
			final String question_to_dept) {
		// Four-argument overload taking an ArrayList of expert ids. The list reference itself is
		// captured, so changes the caller makes to it before run() executes are visible to the
		// request.
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestion(question_operation, expertId, assign_type, question_to_dept);
			}
		});
	}
	/**
	 * <p>
	 * Title: handlequestion
	 * </p>
	 * <p>
	 * Description: 回单转办发单
	 * </p>
	 * 
	 * @param question_operation
	 *            操作
	 * @param expertId
	 * @param assign_type
	 * @param question_to_dept
	 *            问题导向
	 */
	public void handlequestion(final String question_id,final String creater_no,
			final String question_operation,
			final ArrayList<String> expertId, final String assign_type,
			final String question_to_dept, final String reason,
			final String is_default, final String dep_pro,
			final String city_id, final String to_sub_dept,final String labelId,
			final String is_distribute,final String targetProvince,final String parentId,
			final String parentType) {
		// The 16-argument overload. It sets showDialog to true, then forwards every value in
		// declared order. With so many adjacent Strings, any reordering compiles but sends wrong
		// fields.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestion(question_id, creater_no, question_operation,
						 expertId, assign_type,  question_to_dept,
						 reason,  is_default,  dep_pro, city_id,
						 to_sub_dept, labelId,is_distribute,targetProvince,parentId,parentType);
			}
		});
	}

	/**
	 * <p>
	 * Title: handlequestion
	 * </p>
	 * 
	 * @param question_id
	 * @param question_operation
	 * @param expert
	 * @param type
	 * @param estimate_level
	 * @param score
	 * @param cause_content
	 * @param cause_option
	 * @param solve_type
	 */
	public void handlequestion(final String question_id,
			final String question_operation, final String expert,
			final String type, final String estimate_level, final String score,
			final String cause_content, final String cause_option,
			final String solve_type) {

		// The nine-argument overload adds score and the cause and solve fields after
		// estimate_level. showDialog is not assigned.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handlequestion(question_id,
						question_operation, expert, type, estimate_level,
						score, cause_content, cause_option, solve_type);
			}
		});

	}
	/**
	 * 
	 * <p>Title: queryFindExpertDetail</p> 
	 * @param im_group_id
	 */
	public void queryFindExpertDetail(final String im_group_id) {
		// Clears showDialog so this expert-detail lookup runs without the dialog flag.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryFindExpertDetail(im_group_id);
			}
		});
	}
	/**
	 * <p>Title: handleExpert</p> 
	 * <p>Description: 离职移交和分配</p>
	 * @param group_id
	 * @param opr_type
	 * @param umobile
	 * @param uname
	 * @param state
	 * @param sname
	 * @param copyto
	 * @param reason
	 */
	public void handleExpert(final String group_id, final String opr_type, final String umobile, final String uname,
			final String state, final String sname, final String copyto, final String reason) {
		// Eight strings are forwarded in declared order: group_id, opr_type, umobile, uname,
		// state, sname, copyto, reason.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handleExpert(group_id, opr_type, umobile, uname,
						state, sname, copyto, reason);
			}
		});
	}
	
	/**
	 * queryFlowLocus_Question 查询单据轨迹
	 * @Title: queryFlowLocus_Question
	 * @param @param questionId
	 * @return void
	 * 
	 */
	public void queryFlowLocus_Question(final String questionId){
		// Forwards questionId to fetch the document trail. showDialog is left as it is.
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return  netInterface_YiWen.queryFlowLocus_Question(questionId);
			}
		});
	}

	/**
	 * Sends sid and done_content in that order to doneSpInfo.
	 */
	public void doneSpInfo(final String sid, final String done_content) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.doneSpInfo(sid, done_content);
			}
		});
	}
	/**
	 * 
	 * <p>Title: spInfoTurnNext</p> 
	 * <p>Description: 批量转发</p>
	 * @param sids sid拼串 格式为 sid1,sid2
	 */
	public void spInfoTurnNext(final String sids) {
		// sids is a single comma-joined string such as "sid1,sid2"; this layer does not split or
		// check it.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.spInfoTurnNext(sids);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: handleShortFlow
	 * </p>
	 * <p>
	 * Description:短流程解散
	 * </p>
	 * 
	 * @param sid
	 * @param opr_type
	 */
	public void handleShortFlow(final String sid, final String opr_type) {
		// Forwards sid and opr_type for the short-flow operation.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.handleShortFlow(sid, opr_type);
			}
		});
	}
	/**
	 * 
	 * <p>Title: signInOrOut</p> 
	 * <p>Description: 管理员签入签出操作</p>
	 * @param behavior 0签入，1签出
	 * @param resource   resource 0系统签入，1系统签出，2电话签入，3电话签出
	 * @param user_phone 用户手机号
	 */
	public void signInOrOut(final String behavior, final String resource, final String user_phone) {
		// Clears showDialog. behavior and resource codes, such as "0" or "1" per the Javadoc, are
		// forwarded as strings without range checks.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.signInOrOut(behavior, resource, user_phone);
			}
		});
	}
	
	/**
	 * 查询部门体系成员信息
	 * 
	 * @Title: qryDepartmentDispatcher
	 * 
	 */
	public void qryDepartmentDispatcher(final String departmentid) {
		// Clears showDialog, then forwards departmentid.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryDepartmentDispatcher(departmentid);
			}
		});
	}
	/**
	 * 
	 * <p>Title: queryObseverMainPageData</p>
	 * <p>Description: 查询观察员首页数据</p>
	 */
	public void queryObseverMainPageData() {
		// Clears showDialog for the no-argument observer home-page query.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryObseverMainPageData();
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: querySatisfactionData</p>
	 * <p>Description: 查询观察员满意度数据</p>
	 * @param offSetday 相对今天的偏移量
	 * @param selectedUnit 地域
	 */
	public void querySatisfactionData(final String offSetday,final String selectedUnit) {
		// offSetday comes first and selectedUnit second. The chart methods further down take them
		// in the opposite order.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySatisfactionData(offSetday, selectedUnit);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: queryFiveMinuteResponseRateData</p>
	 * <p>Description: 查询观察员五分钟响应率数据</p>
	 * @param offSetday 相对今天的偏移量
	 * @param selectedUnit 地域
	 */
	public void queryFiveMinuteResponseRateData(final String offSetday,final String selectedUnit) {
		// Same argument order as querySatisfactionData: offSetday first, then selectedUnit.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryFiveMinuteResponseRateData(offSetday, selectedUnit);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: querySolveQuestionData</p>
	 * <p>Description: 查询观察员日解决问题数据</p>
	 * @param offSetday 相对今天的偏移量
	 * @param selectedUnit 地域
	 */
	public void querySolveQuestionData(final String offSetday,final String selectedUnit) {
		// Keeps the offSetday, selectedUnit order of the other daily-data queries, with the flag
		// cleared.
		showDialog = false;
		showProgressDialog(new HandleInterface() {			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySolveQuestionData(offSetday, selectedUnit);
			}
		});
	}

	/**
	 * 
	 * <p>Title: queryResponseChart</p>
	 * @param selectedUnit 地域
	 * @param offSetday 相对今天的偏移量
	 */
	public void queryResponseChart(final String selectedUnit,final String offSetday) {
		// Here selectedUnit comes first and offSetday second, reversed from the daily-data
		// methods; swapping them still compiles.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryResponseChart(selectedUnit, offSetday);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: querySolveChart</p>
	 * <p>Description: 查询观察员日解决问题折线图</p>
	 * @param selectedUnit 地域
	 * @param offSetday 相对今天的偏移量
	 */
	public void querySolveChart(final String selectedUnit,final String offSetday) {
		// Chart query with the same reversed order as queryResponseChart: unit first, then offset.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySolveChart(selectedUnit, offSetday);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: queryXunZhangData</p>
	 * <p>Description: 查询观察员勋章数据</p>
	 * @param phoneNumber 手机号
	 */
	public void queryXunZhangData(final String phoneNumber) {
		// Clears showDialog and forwards phoneNumber unchanged.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryXunZhangData(phoneNumber);
			}
		});
	}
	
	/**
	 * <p>Title: queryTigerResData</p> 
	 */
	public void queryTigerResData() {
		// Clears the flag for the no-argument queryTigerResData request.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryTigerResData();
			}
		});
	}
	
	/**
	 * 查询满意度统计chart数据
	 * <p>Title: querySatisfactionChart</p> 
	 */
	public void querySatisfactionChart(final String selectedUnit,final String offSetDay) {
		// Chart ordering again: selectedUnit, then offSetDay.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querySatisfactionChart(selectedUnit, offSetDay);
			}
		});
	}
	
	/**
	 * 查询找专家统计数据
	 * <p>Title: queryFindExpertChart</p> 
	 */
	public void queryFindExpertChart(final String selectedUnit,final String offSetDay) {
		// Forwards unit then offset for the find-expert chart, with the flag cleared.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryFindExpertChart(selectedUnit, offSetDay);
			}
		});
	}
	
	public void queryShortFlowChart(final String selectedUnit,final String offSetDay) {
		// Follows the chart ordering (unit, offset) and clears showDialog like the other chart
		// methods.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryShortFlowChart(selectedUnit, offSetDay);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: queryFindExpertData</p> 
	 * <p>Description:查询找专家日报数据 </p>
	 * @param offSetday
	 * @param selectedUnit
	 */
	public void queryFindExpertData(final String offSetday,final String selectedUnit) {
		// The daily-data ordering applies here: offset first, then unit.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryFindExpertData(offSetday, selectedUnit);
			}
		});
	}
	
	/**
	 * 查询短流程统计数据
	 * <p>Title: queryShortFlowData</p> 
	 */
	public void queryShortFlowData(final String offSetday,final String selectedUnit) {
		// Daily short-flow data, using offset then unit and the cleared flag.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryShortFlowData(offSetday, selectedUnit);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: queryPersonalRankings</p> 
	 * <p>Description:查询个人排名 </p>
	 */
	public void queryPersonalRankings() {
		// Clears showDialog for the ranking query, which has no arguments.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryPersonalRankings();
			}
		});
	}
	
	/**
	 * dispatcherRT 健康度接口
	 * 
	 * @Title: dispatcherRT
	 * 
	 */
	public void dispatcherRT(final String status,final String phone) {
		// Forwards status and phone in that order, with the dialog flag cleared.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.dispatcherRT(status,phone);
			}
		});
	}
	
	/**
	 * signInReject 监测服务器初始化环境功能
	 * 
	 * @Title: signInReject
	 * 
	 */
	public void signInReject(final String token,final String myphone,final String user_id) {
		// Clears the flag and sends token, myphone and user_id in declared order.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.signInReject(token,myphone,user_id);
			}
		});
	}
	
	/**
	 * checkUserUpdate 客服版更新
	 * 
	 * @Title: checkUserUpdate
	 * 
	 */
	public void checkUserUpdate() {
		// Clears showDialog before the no-argument update check.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.checkUserUpdate();
			}
		});
	}
	
	/**
	 * questionUpgradeUpdate 上传升级类型接口
	 * 
	 * @Title: questionUpgradeUpdate
	 * @param update_type
	 * @param update_action
	 * @param question_id
	 * @param content
	 * 
	 */
	public void questionUpgradeUpdate(final String update_type,final String update_action,final String question_id,final String content) {
		// Forwards the four upgrade fields in declared order, with the flag cleared.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.questionUpgradeUpdate(update_type, update_action,question_id,content);
			}
		});
	}
	
	/**
	 * questionupdateoptions
	 * 
	 * @Title: questionupdateoptions
	 * 
	 */
	public void questionupdateoptions() {
		// Clears the flag and requests the upgrade options list.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.questionupdateoptions();
			}
		});
	}
	
	/**
	 * queryCityAuthority 查询编号权限接口
	 * 
	 * @Title: queryCityAuthority
	 * @param show_type
	 * 
	 */
	public void queryCityAuthority(final String show_type) {
		// Forwards show_type with showDialog cleared.
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.queryCityAuthority(show_type);
			}
		});
	}
	
	 /**
	 * newTrashTalk 发表言论
	 */
	public void newTrashTalk(final String content, final ArrayList<String> pic_url, final String Is_anonymity) {
		// pic_url is captured as the same ArrayList the caller holds. Is_anonymity is forwarded as
		// a string.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.newTrashTalk(content, pic_url,
						Is_anonymity);
			}
		});
	}
	
	/**
	 * addComments 添加评论
	 */
	public void addComments(final String type, final String content,
			final String target_phone, final String talk_id, final String target_comment_id) {
		// Forces showDialog on, then forwards the five comment fields with target_comment_id last.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.addComments(type, content, target_phone, talk_id, target_comment_id);

			}
		});
	}
	
	/**
	 * setAndCancelPraise 赞表接口
	 */
	public void setAndCancelPraise(final String log_id,final String flag,final String type) {
		// log_id, flag and type are forwarded in that order to toggle the praise.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.setAndCancelPraise(log_id, flag,type);
			}
		});
	}
	
	/**
	 * is_anonumous keeps its spelling and is passed last, after page and rows.
	 */
	public void qryCommentList(final String log_id,final String page,final String rows,final String is_anonumous) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryCommentList(log_id, page,rows,is_anonumous);
			}
		});
	}

	/**
	 * delComment 删除评论接口
	 */
	public void delComment(final String comment_id,final String type) {
		
		// comment_id and type are forwarded; the dialog flag keeps its current value.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.delComment(comment_id,type);
			}
		});
	}
	
	/**
	 * showTalkMoreMessage 查看全文更多问答接口
	 */
	public void showTalkMoreMessage(final String talk_id) {
		
		// Forwards talk_id to load the full text and further answers.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.showTalkMoreMessage(talk_id);
			}
		});
	}
	
	/**
	 * qrySquareQuestionList 查询提问广场
	 */
	public void qrySquareQuestionList(final String pageNo,final String pageSize,final String is_guan,final String is_center,final String is_last) {
		// Five paging and filter strings are forwarded in declared order.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qrySquareQuestionList(pageNo, pageSize, is_guan, is_center,is_last);
			}
		});
	}

	/**
	 * qryQuestionOfSquare 查询详细问题
	 */
	public void qryQuestionOfSquare(final String question_id) {
		
		// Forwards question_id for the square-question detail.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryQuestionOfSquare(question_id);
			}
		});
	}
	
	/**
	 * comcountPraisecount 查询评论数量赞数
	 */
	public void comcountPraisecount(final String talk_id) {
		
		// Forwards talk_id to read comment and praise counts.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.comcountPraisecount(talk_id);
			}
		});
	}
	
	/**
	 * dailySignIn 每日签到
	 */
	public void dailySignIn() {

		// Takes no arguments; showDialog is not assigned before the daily sign-in request.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.dailySignIn();
			}
		});
	}
	
	/**
	 * qrySignInStatus 查询签到状态
	 */
	public void qrySignInStatus() {

		// Queries the sign-in status without arguments; this pairs with dailySignIn.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qrySignInStatus();
			}
		});
	}
	
	/**
	 * delTrashTalk 删除
	 */
	public void delTrashTalk(final String talk_id) {
		
		// Forwards talk_id to delTrashTalk.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.delTrashTalk(talk_id);
			}
		});
	}
	
	/**
	 * ECoinUpdate 修改觅贝数
	 */
	public void ECoinUpdate(final String optype, final String rule_id,final String type) {
		
		// optype, rule_id and type are forwarded in that order to change the coin count.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.ECoinUpdate(optype, rule_id, type);
			}
		});
	}
	
	/**
	 * selectYiBiCount
	 */
	public void selectYiBiCount() {
		
		// No-argument count query; the dialog flag is left as it is.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.selectYiBiCount();
			}
		});
	}
	/**
	 * 
	 * <p>Title: professionalsOption</p> 
	 *  查询专业类型列表
	 */
	public void professionalsOption() {
		
		// Requests the professional-type list with no arguments.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.professionalsOption();
			}
		});
	}
	/**
	 * 
	 * <p>Title: settledProfession</p> 
	 * 专业区
	 */
	public void settledProfession(final String type) {
		
		// Forwards type to settledProfession.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.settledProfession(type);
			}
		});
	}
	
	/**
	 * 
	 * <p>Title: isWeekFirstQuestion</p> 
	 * 每周首次提问
	 */
	public void isWeekFirstQuestion() {
		
		// No-argument check for the first question of the week.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.isWeekFirstQuestion();
			}
		});
	}
	
	/**
	 * 评价查询
	 * 
	 * @param evaluationType
	 * @param currentQuestionId
	 * @param current_spCode
	 * @param current_group_id
	 * @param current_create_date
	 */
	public void easkqueryEvaluationInfo(final String evaluationType,
			final String currentQuestionId, final String current_spCode,
			final String current_group_id, final String current_create_date) {
		// Mirrors queryEvaluationInfo but calls the client's easkqueryEvaluationInfo with the same
		// five-field order.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.easkqueryEvaluationInfo(
						evaluationType, currentQuestionId, current_spCode,
						current_group_id, current_create_date);
			}
		});
	}
	/**
	 * 
	 * <p>Title: restartGradeCauseOptions</p> 
	 * <p>Description: 重启评分原因</p>
	 * @param sel_level 问题评价等级
	 */
	public void restartGradeCauseOptions(final String sel_level) {
		// Forwards sel_level, the evaluation grade, to fetch restart-scoring reasons.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.restartGradeCauseOptions(sel_level);
			}
		});
	}
	/**
	 * 重启评分
	 */
	public void easkrestartGradeCause(final String optype, final String qid,
			final String cause_content, final String point,
			final String cause_option, final String solve_type) {

		// Six strings go out in declared order; point travels as a string.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.easkrestartGradeCause(optype, qid,
						cause_content, point, cause_option, solve_type);
			}
		});

	}
	
	/**
	 * 厅长和管理员处理暂时待处理，委派,追问
	 */
	public void easkhandlequestion(final String question_id,final String question_operation, final String reason,final String to_expert) {
		// Four-argument easkhandlequestion overload: to_expert is added after reason.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.easkhandlequestion(question_id,
						question_operation, reason,to_expert);
			}
		});
	}
	
	public void easkhandlequestion(final String question_id,
			final String question_operation,final String expert,
			final String type, final String estimate_level,
			final String label_id ,final String hpoint,final String answer_desc,final String m_label_selected) {
		// Nine-argument easkhandlequestion overload: hpoint, answer_desc and m_label_selected
		// follow label_id.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.easkhandlequestion(question_id,
						question_operation, expert, type, estimate_level,
						label_id,hpoint,answer_desc,m_label_selected);
			}
		});
	}
	
	/**
	 * 查询地市信息
	 */
	public void qryCityList(final String spcode,final String expert_area) {
		// The only method that uses netInterface_YiWen_get, the client built with the exception
		// callback.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				// equals is called on spcode, so a null spcode throws NullPointerException inside
				// run() before any request is made.
				if (spcode.equals("expert")) {
					return netInterface_YiWen_get.qryCityList(spcode,expert_area);
				} else {
					return netInterface_YiWen_get.qryCityList(spcode,expert_area);
				}
			}
		});
	}
	/**
	 * 保存专家组
	 * @Title: saveExpertGroup 
	 * @param @param creator
	 * @param @param group_id
	 * @param @param title
	 * @param @param create_time
	 * @param @param chief
	 * @param @param mlist
	 * @return void
	 */
	public void saveExpertGroup(final String creator, final String group_id,
			final String title, final String create_time, final String chief, final String mlist) {
		// The six group fields are forwarded in order. mlist here is a single string, not a list.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.saveExpertGroup(creator, group_id,
						title, create_time, chief, mlist);
			}
		});
	}
	/**
	 * 查询专家IM号对应的staff_id 
	 * @Title: queryStaffid 
	 * @param @param mlist
	 * @return void
	 */
	public void queryStaffid(final ArrayList<String> mlist) {
		// The public name queryStaffid maps to the client's lowercase querystaffid. The mlist
		// reference is captured, not copied.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.querystaffid(mlist);
			}
		});
	}
	/**
	 * 添加其他专家到已有组
	 * @Title: addExpertToGroup 
	 * @param @param group_id
	 * @param @param expertList
	 * @return void
	 */
	public void addExpertToGroup(final String group_id,final String expertList){
		// expertList is one string passed through with group_id.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.addExpertToGroup(group_id, expertList);
			}
		});
		
	}
	/**
	 * qryMemberListsInfo 根据会议室jid查询成员列表
	 */
	public void qryMemberListsInfo(final String roomJID){
		// Forwards roomJID to fetch the member list.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryMemberListsInfo(roomJID);
			}
		});
		
	}
	
	/**
	 * 查询老会议室聊天信息
	 * @Title: qryPutCharRoom 
	 * @param group_id
	 * @param teamNo
	 * @param time
	 */
	public void qryPutCharRoom(final String group_id,final String teamNo,final String time){
		// group_id, teamNo and time are forwarded in declared order.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryPutCharRoom(group_id, teamNo, time);
			}
		});
	}
	
	/**
	 * qryCollectionContact 查询收藏联系人
	 */
	public void qryCollectionContact(final String local_group,final String phone){
		// Forwards local_group then phone.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryCollectionContact(local_group, phone);
			}
		});
		
	}
	
	/**
	 * 查询问题日志，改成已阅读
	 * 
	 * @Title: readQuestion
	 * @param @param question_id
	 * @return void
	 */
	public void readQuestion(final String question_id) {
		// Forces the dialog flag on before marking the question as read.
		showDialog = true;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.readQuestion(question_id);
			}
		});
	}

	/**
	 * qryProjectCircleMemberList 查询项目圈成员列表
	 * 
	 * @Title: qryProjectCircleMemberList
	 * @param @param circle_id
	 * @return void
	 */
	public void qryProjectCircleMemberList(final String circle_id) {
		// Forwards circle_id to list the project-circle members.
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryProjectCircleMemberList(circle_id);
			}
		});
	}
	
	/**
	 * getRewardPermission 获取打赏权限
	 */
	public void getRewardPermission(final String create_id,boolean isShowDialog) {
		// The caller's isShowDialog decides the flag before the permission request.
		showDialog = isShowDialog;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.getRewardPermission(create_id);
			}
		});
	}

	/**
	 * Clears showDialog and requests the handling phrases, which take no arguments.
	 */
	public void qryHandleSentence() {
		showDialog = false;
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface_YiWen.qryHandleSentence();
			}
		});
	}

}
