/*
 * Tests ForceLTSView's editing tools against the LTS the view edits. Each test builds a view with
 * viewOf, then edits through the view's nodeMap (nodes looked up by name) or its spareNodes list.
 * It then reads the LTS back, after calling flushChanges where the test needs the edits written.
 */
package assignment;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Tests of the view's editing tools.
 */
public class ForceLTSViewTest
{
	/**
	 * Sets a view up on an LTS, as MainWindow does.
	 */
	static ForceLTSView viewOf(settings s, LTS lts)
	{
		ForceLTSView view = new ForceLTSView(s);
		view.setSize(400, 300);
		view.setLTS(lts);
		view.setup();
		return view;
	}
	
	@Test
	public void addTransitionNamesItselfWhenTheSettingIsOn()
	{
		settings s = new settings();
		s.autoGenerateTransitionLabels(true);
		// The start is a, and each of a and b has only a placeholder, so the LTS begins with two
		// transitions.
		LTS lts = LTS.parse("a\na,,\nb,,\n");
		ForceLTSView view = viewOf(s, lts);
		
		// The two calls pick a as the transition's first node and b as its second.
		view.addTransition(view.nodeMap.get("a"));
		view.addTransition(view.nodeMap.get("b"));
		view.flushChanges();
		
		// The placeholders of a and b are gone, since the two are now joined.
		assertEquals(1, lts.getTransitions().size());
		LTSTransition t = lts.getTransitions().get(0);
		assertEquals("a", t.getNode1().getNodeName());
		assertEquals("b", t.getNode2().getNodeName());
		// Only the length of the generated label is checked, not its text.
		assertEquals(36, t.getName().length());
	}
	
	@Test
	public void nodesOfTheOldLTSAndRemovedNodesAreNotSaved()
	{
		settings s = new settings();
		s.autoGenerateNodeLabels(true);
		ForceLTSView view = viewOf(s, new LTS());
		// This node is added while the view still shows the empty LTS.
		view.addNode(10, 10);
		
		LTS next = LTS.parse("x\nx,a,y\n");
		view.setLTS(next);
		view.setup();
		// The LTS still has only its one transition, so the node added to the old LTS did not
		// carry over.
		view.flushChanges();
		assertEquals(1, next.getTransitions().size());
		
		view.addNode(10, 10);
		// The node just added is taken to be the first spare node.
		view.selectNode(view.spareNodes.get(0));
		view.removeNode();
		view.flushChanges();
		assertEquals(1, next.getTransitions().size());
	}
	
	@Test
	public void removingANodeMovesTheStartOnlyWhenItWasTheStart()
	{
		// By order of first appearance the nodes are t, u, s, v, so t is first once s is gone.
		LTS lts = LTS.parse("s\nt,b,u\ns,a,t\nt,c,v\n");
		ForceLTSView view = viewOf(new settings(), lts);
		
		view.selectNode(view.nodeMap.get("v"));
		view.removeNode();
		assertEquals("s", lts.getStartNode().getNodeName());
		
		view.selectNode(view.nodeMap.get("s"));
		view.removeNode();
		assertEquals("t", lts.getStartNode().getNodeName());
		assertTrue(view.nodeMap.get("t").isStartNode);
	}
}
