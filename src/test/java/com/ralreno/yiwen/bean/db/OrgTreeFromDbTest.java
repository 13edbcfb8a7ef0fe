/*
 * Tests the org chart built from database rows and from hand-made rows.
 * MemberHelper.findNodeTreeFromDB reads departments, groups and members as DepartmentData.
 * TreeHelper.getSortedNodes links them into nodes ordered parent before child, and
 * filterVisibleNodes keeps those whose ancestors are expanded. The last two tests check that
 * "QuestionRaise" drops hidden rows and the creator given by id.
 */
package com.ralreno.yiwen.bean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The org chart: rows of the user's database, read through dep_tree and built into a tree. */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeFromDbTest {

    private static final String USER = "13800000001";

    /**
     * City C1 is top-level (parent "0") and department D1 sits under it with path C1/D1. Member
     * E1, an expert ("Y"), is linked to D1 and to virtual group G1.
     */
    private static void fillOrg() {
        SQLiteDatabase db = DatabaseMan.getInstance().getDB(USER);
        db.execSQL("insert into department (deptid, deptname, parentid, group_path, deptseq) values (?,?,?,?,?)",
                new Object[]{"C1", "City", "0", "C1", 1});
        db.execSQL("insert into department (deptid, deptname, parentid, group_path, deptseq) values (?,?,?,?,?)",
                new Object[]{"D1", "Network", "C1", "C1/D1", 2});
        db.execSQL("insert into member (empid, name, mobile, is_expert) values (?,?,?,?)",
                new Object[]{"E1", "Wang", "13900000001", "Y"});
        db.execSQL("insert into member_depart (empid, deptid) values (?,?)", new Object[]{"E1", "D1"});
        db.execSQL("insert into virtual_group (vgroudid, name, sub_type, vgroudseq) values (?,?,?,?)",
                new Object[]{"G1", "Core", "1001", 1});
        db.execSQL("insert into member_virtual (empid, vgrouid) values (?,?)", new Object[]{"E1", "G1"});
    }

    @Test
    public void departmentGroupAndExpertRowsBecomeOneTree() throws Exception {
        fillOrg();
        // Read from C1 downward. The three nodes asserted below do not include C1, so D1 becomes
        // the root.
        ArrayList<DepartmentData> rows = new MemberHelper(USER).findNodeTreeFromDB("", "C1", "", USER);
        List<Node> nodes = TreeHelper.getSortedNodes(rows, 0, "", "");

        assertEquals(3, nodes.size());
        Node dept = nodes.get(0);
        Node group = nodes.get(1);
        // E1 hangs under the group, not directly under the department, so it sits at level 2.
        Node expert = nodes.get(2);
        assertEquals("Network", dept.getName());
        assertTrue(dept.isRoot());
        assertSame(dept, group.getParent());
        assertSame(group, expert.getParent());
        assertEquals(2, expert.getLevel());
        assertTrue(expert.isExpert());
        assertEquals("13900000001", expert.getMobile());
        // Nodes start collapsed.
        assertFalse(dept.isExpand());
    }

    @Test
    public void onlyExpandedBranchesAreShown() throws Exception {
        fillOrg();
        List<Node> nodes = TreeHelper.getSortedNodes(
                new MemberHelper(USER).findNodeTreeFromDB("", "C1", "", USER), 0, "", "");

        // Collapsed, only the root shows; with both the root and the group expanded, all 3 do.
        assertEquals(1, TreeHelper.filterVisibleNodes(nodes, "").size());
        nodes.get(0).setExpand(true);
        nodes.get(1).setExpand(true);
        assertEquals(3, TreeHelper.filterVisibleNodes(nodes, "").size());
        nodes.get(0).setExpand(false);
        // Collapsing a node also clears the expand flag of its descendants, so re-expanding the
        // root would show only the group.
        assertFalse(nodes.get(1).isExpand());
        assertEquals(1, TreeHelper.filterVisibleNodes(nodes, "").size());
    }

    /**
     * A row named after its id, visible ("1") unless changed.
     */
    private static DepartmentData data(String id, String parentId, boolean expert) {
        DepartmentData d = new DepartmentData();
        d.setDeptid(id);
        d.setParentid(parentId);
        d.setDeptname(id);
        d.setExpert(expert);
        d.setIsVisible("1");
        return d;
    }

    @Test
    public void questionCreatorAndHiddenNodesAreLeftOut() throws Exception {
        List<DepartmentData> datas = new ArrayList<DepartmentData>();
        datas.add(data("1", "0", false));
        datas.add(data("staff42", "1", true));
        datas.add(data("staff43", "1", true));
        // staff44 is marked hidden ("0").
        DepartmentData hidden = data("staff44", "1", true);
        hidden.setIsVisible("0");
        datas.add(hidden);

        List<Node> browsing = TreeHelper.getSortedNodes(datas, 1, "", "");
        // Without "QuestionRaise", all four rows are listed, the hidden one too.
        assertEquals(4, TreeHelper.filterVisibleNodes(browsing, "").size());

        List<Node> choosing = TreeHelper.getSortedNodes(datas, 1, "QuestionRaise", "");
        // With "QuestionRaise" and "42", staff42 and the hidden staff44 drop out, leaving root "1"
        // and staff43.
        List<Node> shown = TreeHelper.filterVisibleNodes(choosing, "42");
        assertEquals(2, shown.size());
        assertEquals("staff43", shown.get(1).getId());
    }

    @Test
    public void hiddenDepartmentsAndTheCreatorsOnlyDepartmentAreLeftOutWhenChoosing() throws Exception {
        List<DepartmentData> datas = new ArrayList<DepartmentData>();
        datas.add(data("1", "0", false));
        datas.add(data("staff43", "1", true));
        // Department 2 is hidden and holds staff44.
        DepartmentData hidden = data("2", "0", false);
        hidden.setIsVisible("0");
        datas.add(hidden);
        datas.add(data("staff44", "2", true));
        // Department 3's only member is staff42, the creator.
        datas.add(data("3", "0", false));
        datas.add(data("staff42", "3", true));

        List<Node> shown = TreeHelper.filterVisibleNodes(TreeHelper.getSortedNodes(datas, 1, "QuestionRaise", ""), "42");
        List<String> ids = new ArrayList<String>();
        for (Node n : shown) {
            ids.add(n.getId());
        }
        // The hidden department and its member go, and department 3 goes with its only member;
        // only "1" and staff43 remain.
        assertEquals(Arrays.asList("1", "staff43"), ids);
    }
}
