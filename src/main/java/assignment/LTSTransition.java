package assignment;

/**
 * A named transition from one node of an LTS to another. A transition whose second node is null
 * is no transition at all: it only records a node that has no transitions yet.
 */
public class LTSTransition
{
	/**
	 * The node the transition leaves
	 */
	protected LTSNode node1;
	
	/**
	 * The node the transition enters, null for a node's placeholder
	 */
	protected LTSNode node2;
	
	/**
	 * The name (action) of the transition
	 */
	protected String name;
	
	/**
	 * Constructor for an empty transition
	 */
	public LTSTransition()
	{
		this(null, null, "");
	}
	
	/**
	 * Constructor for the LTSTransition class
	 * @param node1 the node the transition leaves
	 * @param node2 the node the transition enters
	 * @param name the name of the transition
	 */
	public LTSTransition(LTSNode node1, LTSNode node2, String name)
	{
		this.node1 = node1;
		this.node2 = node2;
		this.name = name;
	}
	
	public LTSNode getNode1()
	{
		return node1;
	}
	
	public void setNode1(LTSNode node1)
	{
		this.node1 = node1;
	}
	
	public LTSNode getNode2()
	{
		return node2;
	}
	
	public void setNode2(LTSNode node2)
	{
		this.node2 = node2;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
}
