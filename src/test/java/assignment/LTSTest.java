package assignment;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the LTS model, its files and its algorithms.
 */
public class LTSTest
{
	@TempDir
	Path dir;
	
	/**
	 * Gives each real transition as "from,label,to", in order.
	 */
	static List<String> edges(LTS lts)
	{
		ArrayList<String> edges = new ArrayList<String>();
		for(LTSTransition t : lts.getTransitions())
		{
			if(t.getNode2() != null) edges.add(t.getNode1() + "," + t.getName() + "," + t.getNode2());
		}
		return edges;
	}
	
	static List<String> names(List<LTSNode> nodes)
	{
		ArrayList<String> names = new ArrayList<String>();
		for(LTSNode n : nodes) names.add(n.getNodeName());
		return names;
	}
	
	@Test
	public void saveThenLoadGivesBackTheLTS() throws IOException
	{
		LTS lts = new LTS();
		lts.addTransition(new LTSTransition(new LTSNode("s0"), new LTSNode("s1"), "a"));
		lts.addTransition(new LTSTransition(new LTSNode("s1"), new LTSNode("s0"), "b"));
		lts.addTransition(new LTSTransition(new LTSNode("lone"), null, ""));
		String file = dir.resolve("x.lts").toString();
		lts.save(file);
		
		assertEquals("s0\ns0,a,s1\ns1,b,s0\nlone,,\n", Files.readString(Path.of(file)));
		LTS loaded = LTS.load(file);
		assertEquals(file, loaded.getFileName());
		assertEquals("s0", loaded.getStartNode().getNodeName());
		assertEquals(Arrays.asList("s0", "s1", "lone"), names(loaded.getNodes()));
		assertEquals(edges(lts), edges(loaded));
	}
	
	@Test
	public void textThatIsNoLTSGivesNull() throws IOException
	{
		assertNull(LTS.parse("s0,a\ns0,a,s1\n"));
		assertNull(LTS.parse("s0\ns0,a\n"));
		assertNull(LTS.parse("s0\ns0,a,s1,s2\n"));
		assertNull(LTS.parse("s0\n,a,s1\n"));
		
		Path file = dir.resolve("bad.lts");
		Files.writeString(file, "not,an,lts\n");
		assertNull(LTS.load(file.toString()));
		
		// Blank lines are skipped, and an empty text is an empty LTS.
		assertEquals(Arrays.asList("s0,a,s1"), edges(LTS.parse("\ns0\n\ns0,a,s1\n\n")));
		assertTrue(LTS.parse("").getNodes().isEmpty());
	}
	
	@Test
	public void addingToAnEmptyLTSSetsItsStart()
	{
		LTS lts = new LTS();
		lts.addTransition(new LTSTransition(new LTSNode("first"), null, ""));
		lts.addTransition(new LTSTransition(new LTSNode("second"), null, ""));
		assertEquals("first", lts.getStartNode().getNodeName());
	}
	
	@Test
	public void colorLTSGivesBisimilarNodesOneColour()
	{
		// p and q both do a then stop; r does a then b; the three ends stop.
		LTS lts = LTS.parse("p\np,a,p1\nq,a,q1\nr,a,r1\nr1,b,r2\n");
		HashMap<LTSNode,Integer> colors = LTS.colorLTS(lts);
		
		List<Integer> byNode = new ArrayList<Integer>();
		for(LTSNode n : lts.getNodes()) byNode.add(colors.get(n));
		// Nodes in order: p, p1, q, q1, r, r1, r2.
		assertEquals(Arrays.asList(0, 1, 0, 1, 2, 3, 1), byNode);
	}
	
	@Test
	public void bisimEqualsTellsBranchingApart()
	{
		LTS choiceAfterA = LTS.parse("s\ns,a,t\nt,b,u\nt,c,v\n");
		LTS choiceBeforeA = LTS.parse("s\ns,a,t\nt,b,u\ns,a,w\nw,c,v\n");
		assertFalse(LTS.bisimEquals(choiceAfterA, choiceBeforeA));
		assertTrue(LTS.bisimEquals(choiceAfterA, choiceAfterA));
		
		LTS loop = LTS.parse("s\ns,a,s\n");
		LTS unrolled = LTS.parse("x\nx,a,y\ny,a,x\n");
		assertTrue(LTS.bisimEquals(loop, unrolled));
		
		// Nodes sharing a name in the two LTS are still different nodes.
		assertFalse(LTS.bisimEquals(LTS.parse("s\ns,a,t\n"), LTS.parse("s\ns,a,t\nt,a,s\n")));
		
		assertTrue(LTS.bisimEquals(new LTS(), new LTS()));
		assertFalse(LTS.bisimEquals(new LTS(), loop));
	}
	
	@Test
	public void simplifyMergesBisimilarNodes()
	{
		LTS lts = LTS.parse("s\ns,a,t\nt,b,u\ns,a,w\nw,b,v\nlone,,\n");
		lts.setFileName("f.lts");
		LTS simple = LTS.simplify(lts);
		
		assertEquals(Arrays.asList("s,a,t", "t,b,u"), edges(simple));
		// u, v and lone all stop, so lone joins u's class.
		assertEquals(Arrays.asList("s", "t", "u"), names(simple.getNodes()));
		assertEquals("s", simple.getStartNode().getNodeName());
		assertEquals("f.lts", simple.getFileName());
		assertEquals(6, lts.getNodes().size());
		
		LTS stops = LTS.simplify(LTS.parse("x\nx,,\ny,,\n"));
		assertEquals(1, stops.getTransitions().size());
		assertEquals("x", stops.getStartNode().getNodeName());
	}
	
	@Test
	public void composeABlocksSyncActionsAndInterleavesTheRest()
	{
		LTS a = LTS.parse("a0\na0,x,a1\na1,s,a2\n");
		LTS b = LTS.parse("b0\nb0,s,b1\nb2,y,b0\n");
		LTS both = LTS.composeA(a, b, " s, ");
		
		assertEquals("a0|b0", both.getStartNode().getNodeName());
		assertTrue(edges(both).contains("a0|b0,x,a1|b0"));
		assertTrue(edges(both).contains("a1|b0,s,a2|b1"));
		assertTrue(edges(both).contains("a0|b2,y,a0|b0"));
		// s is shared: neither side may do it alone.
		assertFalse(edges(both).contains("a1|b1,s,a2|b1"));
		assertFalse(edges(both).contains("a0|b0,s,a0|b1"));
		// Every pair shows, a1|b1 with no moves at all among them.
		assertEquals(9, both.getNodes().size());
		assertTrue(names(both.getNodes()).contains("a1|b1"));
		
		// Without a sync set, s interleaves too.
		assertTrue(edges(LTS.composeA(a, b, null)).contains("a0|b0,s,a0|b1"));
		assertTrue(LTS.composeA(a, new LTS(), "s").getNodes().isEmpty());
	}
	
	@Test
	public void parallelReachKeepsOnlyReachablePairs()
	{
		LTS a = LTS.parse("a0\na0,x,a1\na1,s,a2\n");
		LTS b = LTS.parse("b0\nb0,s,b1\nb2,y,b0\n");
		LTS reach = LTS.Parallel_ReachA(a, b, "s");
		
		assertEquals(Arrays.asList("a0|b0,x,a1|b0", "a1|b0,s,a2|b1"), edges(reach));
		assertEquals("a0|b0", reach.getStartNode().getNodeName());
		
		// A start pair that cannot move still shows.
		LTS stuck = LTS.Parallel_ReachA(LTS.parse("a0\na0,s,a1\n"), LTS.parse("b0\nb0,t,b1\n"), "s t");
		assertEquals(Arrays.asList("a0|b0"), names(stuck.getNodes()));
	}
}
