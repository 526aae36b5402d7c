/*
 * Tests editing of the program tree model without any window: each test builds a Program over a
 * fresh RootNode and edits its main sequence. A listener counts inserted and removed events, so a
 * test can check that edits go through the model. insert reaches the insertion methods by the name
 * each INSERT_MODE carries, while other tests call the node methods directly. labels renders a
 * node's children as one string and is shared with the GUI tests.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import environment.ClipBoard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Before;
import org.junit.Test;

import program.ProgramNode.INSERT_MODE;
import program.boolexpressions.ConditionLabelNode;
import program.boolexpressions.FrontWall;
import program.boolexpressions.Not;
import program.boolexpressions.OnMark;
import program.boolexpressions.True;

/**
 * Editing a program tree with the commands, the insert modes and the clipboard.
 */
public class ProgramEditTest {

    private Program program;
    private Sequence main;
    /**
     * Counts only insertions and removals; change and structure events are ignored.
     */
    private int events;

    @Before
    public void setUp() {
        program = new Program("Robot 1", new RootNode());
        main = program.getRootProgram();
        program.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
            }

            public void treeNodesInserted(TreeModelEvent e) {
                events++;
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                events++;
            }

            public void treeStructureChanged(TreeModelEvent e) {
            }
        });
    }

    /** Inserts as PanProgram.addNode does: the method of the mode, on the selected node. */
    private static ProgramNode insert(ProgramNode selected, INSERT_MODE mode, ProgramNode node) throws Exception {
        // The method is looked up on the node's runtime class with one ProgramNode parameter, so
        // an override in a subclass is the one invoked; the result is the node the tests treat as
        // the new selection.
        return (ProgramNode) selected.getClass().getMethod(mode.getMethodName(), ProgramNode.class)
                .invoke(selected, node);
    }

    public static String labels(ProgramNode node) {
        List<String> labels = new ArrayList<String>();
        // Direct children only, in order, for example "[c, a, e, d]".
        for (int i = 0; i < node.getChildCount(); i++) labels.add(((ProgramNode) node.getChildAt(i)).getLabel());
        return labels.toString();
    }

    private static ProgramNode named(String label) {
        // A Mark with a chosen label lets the tests tell nodes apart by label alone.
        ProgramNode node = new Mark();
        node.setLabel(label);
        return node;
    }

    @Test
    public void eachInsertModePlacesTheNodeThroughTheModel() throws Exception {
        ProgramNode a = named("a");
        // Trace: inside main gives [a]; after a gives [a, b]; before a gives [c, a, b] and returns
        // a; end gives [c, a, b, d]; replacing b gives [c, a, e, d]. That is four insertions plus
        // a removal and an insertion for the replace, six events.
        assertSame(main, insert(main, INSERT_MODE.INSIDE, a));
        ProgramNode b = named("b");
        assertSame(b, insert(a, INSERT_MODE.AFTER, b));
        assertSame(a, insert(a, INSERT_MODE.BEFORE, named("c")));
        ProgramNode d = named("d");
        assertSame(d, insert(a, INSERT_MODE.END, d));
        ProgramNode e = named("e");
        assertSame(e, insert(b, INSERT_MODE.REPLACE, e));
        assertEquals("[c, a, e, d]", labels(main));
        assertEquals(6, events);
        // the main sequence takes everything inside itself
        assertSame(main, insert(main, INSERT_MODE.AFTER, named("f")));
        assertSame(main, insert(main, INSERT_MODE.BEFORE, named("g")));
        assertSame(main, insert(main, INSERT_MODE.REPLACE, named("h")));
        // Only f is added; g and h do not appear, although all three calls return main.
        assertEquals("[c, a, e, d, f]", labels(main));
    }

    @Test
    public void nothingRunsTheChildrenOfALeafAndASlotKeepsOneCondition() throws Exception {
        ProgramNode forward = new Forward();
        main.nodeInsertInside(forward);
        ProgramNode mark = new Mark();
        // Inserting inside a leaf returns the new node and puts it in main instead, so main has
        // two children and forward none.
        assertSame(mark, forward.nodeInsertInside(mark));
        assertEquals(0, forward.getChildCount());
        assertEquals(2, main.getChildCount());

        If si = new If();
        main.nodeInsertInside(si);
        ProgramNode alors = (ProgramNode) si.getChildAt(1);
        // Inside an If or a While, the new node goes to child 1, the body, not to the condition
        // slot at child 0.
        assertSame(alors, si.nodeInsertInside(new TurnRight()));
        assertEquals(1, alors.getChildCount());
        While tantQue = new While();
        main.nodeInsertInside(tantQue);
        assertSame(tantQue.getChildAt(1), tantQue.nodeInsertInside(new Forward()));

        ConditionLabelNode slot = (ConditionLabelNode) si.getChildAt(0);
        ProgramNode wall = new FrontWall();
        assertSame(slot, slot.nodeInsertInside(wall));
        wall.nodeInsertAfter(new True());
        ((ProgramNode) slot.getChildAt(0)).nodeInsertBefore(new OnMark());
        // Inserting after and then before the slot's condition leaves a single child, the last one
        // inserted, OnMark.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof OnMark);
        Not not = new Not();
        ((ProgramNode) slot.getChildAt(0)).nodeReplace(not);
        not.nodeInsertInside(new True());
        ((ProgramNode) not.getChildAt(0)).nodeInsertEnd(new FrontWall());
        assertEquals(1, slot.getChildCount());
        assertEquals(1, not.getChildCount());
        // The same holds inside Not: True is replaced by FrontWall, so Not keeps exactly one
        // child.
        assertTrue(not.getChildAt(0) instanceof FrontWall);
    }

    @Test
    public void deletingSelectsANeighbourAndFixedPartsStay() {
        ProgramNode a = new Forward(), b = new TurnRight(), c = new Mark();
        main.nodeInsertInside(a);
        main.nodeInsertInside(b);
        main.nodeInsertInside(c);
        // deleteForward returns the next sibling, deleteBackward the previous one, and deleting
        // the last child left returns the parent.
        assertSame(c, b.deleteForward());
        assertSame(a, c.deleteBackward());
        assertSame(main, a.deleteForward());
        assertEquals(0, main.getChildCount());

        If si = new If();
        main.nodeInsertInside(si);
        ClipBoard clip = new ClipBoard();
        // The main sequence, the last child of an If and an empty condition slot are not removed:
        // null or false comes back, and the If keeps its three children.
        assertNull(main.deleteForward());
        assertNull(((ProgramNode) si.getChildAt(2)).deleteBackward());
        assertFalse(((ProgramNode) si.getChildAt(0)).cut(clip));
        ProgramNode wall = new FrontWall();
        ((ProgramNode) si.getChildAt(0)).nodeInsertInside(wall);
        // Deleting a condition returns its slot, which stays in the If.
        assertSame(si.getChildAt(0), wall.deleteForward());
        assertEquals(3, si.getChildCount());
    }

    @Test
    public void copiesPasteAsIndependentSubtreesAndCutRemoves() throws Exception {
        If si = new If();
        main.nodeInsertInside(si);
        si.nodeInsertInside(new Mark());
        ClipBoard clip = new ClipBoard();
        si.copy(clip);
        assertSame(si, main.getChildAt(0));
        ProgramNode first = main.getPaste(clip);
        ProgramNode second = main.getPaste(clip);
        main.nodeInsertInside(first);
        main.nodeInsertInside(second);
        // Each paste builds a separate copy: a Forward added to the first copy's body leaves the
        // second copy and the original with one child each.
        assertNotSame(first, second);
        assertTrue(first instanceof If);
        ((ProgramNode) first.getChildAt(1)).nodeInsertInside(new Forward());
        assertEquals(2, first.getChildAt(1).getChildCount());
        assertEquals(1, second.getChildAt(1).getChildCount());
        assertEquals(1, si.getChildAt(1).getChildCount());
        assertTrue(clip.toStringXml(clip.blocToXml()).contains("class=\"program.Mark\" label=\"Marquer\""));

        // Cutting a pasted copy returns true, removes it from main, leaving two children, and
        // leaves it in the clipboard.
        assertTrue(second.cut(clip));
        assertEquals(2, main.getChildCount());
        assertTrue(clip.getBlock() instanceof If);
    }
}
