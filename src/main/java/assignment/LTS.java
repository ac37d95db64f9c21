package assignment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A labelled transition system: a start node and a list of named transitions between nodes.
 * 
 * The text form of an LTS, as in LTS files, has one item a line. The first line holds the start
 * node's name, and every further line is "from,label,to". A node with no transitions is written
 * "name,," (its placeholder transition). Blank lines are skipped.
 */
public class LTS
{
	/**
	 * The file the LTS was loaded from or saved to, "" when there is none
	 */
	protected String fileName = "";
	
	/**
	 * The start node, null while the LTS is empty
	 */
	protected LTSNode startNode = null;
	
	/**
	 * The transitions, in the order they were added
	 */
	protected ArrayList<LTSTransition> transitions = new ArrayList<LTSTransition>();
	
	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public LTSNode getStartNode()
	{
		return startNode;
	}
	
	public void setStartNode(LTSNode startNode)
	{
		this.startNode = startNode;
	}
	
	/**
	 * Adds a transition. While there is no start node, the transition's first node becomes it.
	 * @param t the transition to add
	 */
	public void addTransition(LTSTransition t)
	{
		if(startNode == null) startNode = t.getNode1();
		transitions.add(t);
	}
	
	/**
	 * Removes a transition
	 * @param t the transition to remove
	 */
	public void removeTransition(LTSTransition t)
	{
		transitions.remove(t);
	}
	
	/**
	 * Gets the transitions, placeholders included
	 * @return a new list of the transitions, in the order they were added
	 */
	public ArrayList<LTSTransition> getTransitions()
	{
		return new ArrayList<LTSTransition>(transitions);
	}
	
	/**
	 * Gets the nodes of the LTS
	 * @return each node that a transition leaves or enters, in order of first appearance
	 */
	public ArrayList<LTSNode> getNodes()
	{
		LinkedHashSet<LTSNode> nodes = new LinkedHashSet<LTSNode>();
		for(LTSTransition t : transitions)
		{
			nodes.add(t.getNode1());
			if(t.getNode2() != null) nodes.add(t.getNode2());
		}
		return new ArrayList<LTSNode>(nodes);
	}
	
	/**
	 * Reads an LTS from its text form
	 * @param text the text
	 * @return the LTS, or null if the text is not a valid LTS
	 */
	public static LTS parse(String text)
	{
		LTS lts = new LTS();
		LTSNode start = null;
		
		for(String line : text.split("\\r?\\n"))
		{
			if(line.trim().isEmpty()) continue;
			
			if(start == null)
			{
				if(line.contains(",")) return null;
				start = new LTSNode(line);
				continue;
			}
			
			String[] fields = line.split(",", -1);
			if((fields.length != 3) || fields[0].isEmpty()) return null;
			
			LTSNode to = fields[2].isEmpty() ? null : new LTSNode(fields[2]);
			lts.addTransition(new LTSTransition(new LTSNode(fields[0]), to, fields[1]));
		}
		
		lts.setStartNode(start);
		return lts;
	}
	
	/**
	 * Loads an LTS file
	 * @param fileName the file to load
	 * @return the LTS, or null if the file is not a valid LTS
	 * @throws IOException if the file cannot be read
	 */
	public static LTS load(String fileName) throws IOException
	{
		LTS lts = parse(new String(Files.readAllBytes(Paths.get(fileName))));
		if(lts != null) lts.setFileName(fileName);
		return lts;
	}
	
	/**
	 * Saves the LTS to its file
	 * @throws IOException if the file cannot be written
	 */
	public void save() throws IOException
	{
		save(fileName);
	}
	
	/**
	 * Saves the LTS to a file, which becomes the LTS's file
	 * @param fileName the file to write
	 * @throws IOException if the file cannot be written
	 */
	public void save(String fileName) throws IOException
	{
		StringBuilder text = new StringBuilder();
		text.append(startNode == null ? "" : startNode.getNodeName()).append("\n");
		for(LTSTransition t : transitions)
		{
			text.append(t.getNode1().getNodeName()).append(",").append(t.getName()).append(",");
			text.append(t.getNode2() == null ? "" : t.getNode2().getNodeName()).append("\n");
		}
		
		Files.write(Paths.get(fileName), text.toString().getBytes());
		this.fileName = fileName;
	}
	
	/**
	 * Gets the real (non placeholder) transitions leaving each node
	 * @param lts the LTS
	 * @return the transitions of each node of lts, in the order they were added
	 */
	private static HashMap<LTSNode, ArrayList<LTSTransition>> outgoing(LTS lts)
	{
		HashMap<LTSNode, ArrayList<LTSTransition>> out = new HashMap<LTSNode, ArrayList<LTSTransition>>();
		for(LTSNode n : lts.getNodes()) out.put(n, new ArrayList<LTSTransition>());
		for(LTSTransition t : lts.transitions)
		{
			if(t.getNode2() != null) out.get(t.getNode1()).add(t);
		}
		return out;
	}
	
	/**
	 * Colours the nodes of an LTS by strong bisimulation, using partition refinement: starting
	 * from one colour, nodes are split by the set of (action, colour of the target) pairs they
	 * have until no colour splits any more.
	 * @param lts the LTS
	 * @return a colour for each node, numbered 0, 1, 2... in node order. Two nodes have the same
	 * colour exactly when they are bisimilar.
	 */
	public static HashMap<LTSNode,Integer> colorLTS(LTS lts)
	{
		ArrayList<LTSNode> nodes = lts.getNodes();
		HashMap<LTSNode, ArrayList<LTSTransition>> out = outgoing(lts);
		HashMap<LTSNode,Integer> colors = new HashMap<LTSNode,Integer>();
		for(LTSNode n : nodes) colors.put(n, 0);
		int count = 1;
		
		while(true)
		{
			// A node's new colour is decided by its old colour and its moves, so colours only split.
			HashMap<List<Object>,Integer> newColors = new HashMap<List<Object>,Integer>();
			HashMap<LTSNode,Integer> next = new HashMap<LTSNode,Integer>();
			for(LTSNode n : nodes)
			{
				HashSet<List<Object>> moves = new HashSet<List<Object>>();
				for(LTSTransition t : out.get(n)) moves.add(Arrays.asList(t.getName(), colors.get(t.getNode2())));
				
				List<Object> key = Arrays.asList(colors.get(n), moves);
				newColors.putIfAbsent(key, newColors.size());
				next.put(n, newColors.get(key));
			}
			
			if(newColors.size() == count) return next;
			count = newColors.size();
			colors = next;
		}
	}
	
	/**
	 * Tells whether the start nodes of two LTS are strongly bisimilar
	 * @param a the first LTS
	 * @param b the second LTS
	 * @return true if they are; two empty LTS are equal, and an empty and a non-empty one are not
	 */
	public static boolean bisimEquals(LTS a, LTS b)
	{
		if(a.getNodes().isEmpty() || b.getNodes().isEmpty())
		{
			return a.getNodes().isEmpty() && b.getNodes().isEmpty();
		}
		
		// Both are coloured as one LTS. A prefix on the names keeps nodes of a and b apart even
		// where they share a name.
		LTS both = new LTS();
		both.addRenamed(a, "a");
		both.addRenamed(b, "b");
		
		HashMap<LTSNode,Integer> colors = colorLTS(both);
		return colors.get(new LTSNode("a" + a.getStartNode())).equals(colors.get(new LTSNode("b" + b.getStartNode())));
	}
	
	/**
	 * Adds the start node and transitions of another LTS, with a prefix on every node name
	 * @param lts the LTS to add
	 * @param prefix the prefix
	 */
	private void addRenamed(LTS lts, String prefix)
	{
		addTransition(new LTSTransition(new LTSNode(prefix + lts.getStartNode()), null, ""));
		for(LTSTransition t : lts.transitions)
		{
			LTSNode to = (t.getNode2() == null) ? null : new LTSNode(prefix + t.getNode2());
			addTransition(new LTSTransition(new LTSNode(prefix + t.getNode1()), to, t.getName()));
		}
	}
	
	/**
	 * Merges the bisimilar nodes of an LTS
	 * @param lts the LTS, which is not changed
	 * @return the quotient of lts by colorLTS: one node per colour, named after its first node,
	 * with the file name of lts
	 */
	public static LTS simplify(LTS lts)
	{
		HashMap<LTSNode,Integer> colors = colorLTS(lts);
		HashMap<Integer,LTSNode> classNodes = new HashMap<Integer,LTSNode>();
		for(LTSNode n : lts.getNodes()) classNodes.putIfAbsent(colors.get(n), n);
		
		LTS result = new LTS();
		result.setFileName(lts.getFileName());
		HashSet<List<Object>> added = new HashSet<List<Object>>();
		for(LTSTransition t : lts.transitions)
		{
			if(t.getNode2() == null) continue;
			LTSNode from = classNodes.get(colors.get(t.getNode1()));
			LTSNode to = classNodes.get(colors.get(t.getNode2()));
			if(added.add(Arrays.asList(from, t.getName(), to))) result.addTransition(new LTSTransition(from, to, t.getName()));
		}
		
		result.addPlaceholders(classNodes.values());
		LTSNode start = classNodes.get(colors.get(lts.getStartNode()));
		if(start != null) result.setStartNode(start);
		return result;
	}
	
	/**
	 * Adds a placeholder for each of the given nodes that has no transitions
	 * @param nodes the nodes
	 */
	private void addPlaceholders(Collection<LTSNode> nodes)
	{
		HashSet<LTSNode> joined = new HashSet<LTSNode>(getNodes());
		for(LTSNode n : nodes)
		{
			if(!joined.contains(n)) addTransition(new LTSTransition(n, null, ""));
		}
	}
	
	/**
	 * Gets the node standing for a pair of nodes in a composition
	 * @param p the node of the first LTS
	 * @param q the node of the second LTS
	 * @return the node named "p|q"
	 */
	private static LTSNode pair(LTSNode p, LTSNode q)
	{
		return new LTSNode(p.getNodeName() + "|" + q.getNodeName());
	}
	
	/**
	 * Composes two LTS in parallel over every pair of their nodes. An action in the sync set moves
	 * both sides together, and only where both have it; any other action moves either side alone.
	 * @param a the first LTS
	 * @param b the second LTS
	 * @param syncSet the shared actions, separated by commas and/or spaces; null or blank for none
	 * @return the composition, starting at the pair of the start nodes; empty if a or b is
	 */
	public static LTS composeA(LTS a, LTS b, String syncSet)
	{
		LTS result = new LTS();
		if(a.getNodes().isEmpty() || b.getNodes().isEmpty()) return result;
		
		HashSet<String> sync = new HashSet<String>();
		if(syncSet != null) sync.addAll(Arrays.asList(syncSet.split("[,\\s]+")));
		sync.remove("");
		
		HashMap<LTSNode, ArrayList<LTSTransition>> outA = outgoing(a);
		HashMap<LTSNode, ArrayList<LTSTransition>> outB = outgoing(b);
		ArrayList<LTSNode> pairs = new ArrayList<LTSNode>();
		for(LTSNode p : a.getNodes())
		{
			for(LTSNode q : b.getNodes())
			{
				pairs.add(pair(p, q));
				for(LTSTransition t : outA.get(p))
				{
					if(!sync.contains(t.getName()))
					{
						result.addTransition(new LTSTransition(pair(p, q), pair(t.getNode2(), q), t.getName()));
						continue;
					}
					for(LTSTransition u : outB.get(q))
					{
						if(u.getName().equals(t.getName())) result.addTransition(new LTSTransition(pair(p, q), pair(t.getNode2(), u.getNode2()), t.getName()));
					}
				}
				for(LTSTransition u : outB.get(q))
				{
					if(!sync.contains(u.getName())) result.addTransition(new LTSTransition(pair(p, q), pair(p, u.getNode2()), u.getName()));
				}
			}
		}
		
		result.addPlaceholders(pairs);
		result.setStartNode(pair(a.getStartNode(), b.getStartNode()));
		return result;
	}
	
	/**
	 * Composes two LTS in parallel as composeA does, keeping only the pairs that can be reached
	 * from the pair of the start nodes, found breadth-first from it.
	 * @param a the first LTS
	 * @param b the second LTS
	 * @param syncSet the shared actions, separated by commas and/or spaces; null or blank for none
	 * @return the reachable part of the composition
	 */
	public static LTS Parallel_ReachA(LTS a, LTS b, String syncSet)
	{
		LTS all = composeA(a, b, syncSet);
		LTS result = new LTS();
		if(all.getStartNode() == null) return result;
		
		HashMap<LTSNode, ArrayList<LTSTransition>> out = outgoing(all);
		ArrayList<LTSNode> reached = new ArrayList<LTSNode>();
		reached.add(all.getStartNode());
		HashSet<LTSNode> seen = new HashSet<LTSNode>(reached);
		for(int i = 0; i < reached.size(); i++)
		{
			for(LTSTransition t : out.getOrDefault(reached.get(i), new ArrayList<LTSTransition>()))
			{
				result.addTransition(t);
				if(seen.add(t.getNode2())) reached.add(t.getNode2());
			}
		}
		
		result.addPlaceholders(reached);
		result.setStartNode(all.getStartNode());
		return result;
	}
}
