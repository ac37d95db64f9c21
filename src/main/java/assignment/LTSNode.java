package assignment;

/**
 * A node (state) of an LTS. Nodes are known by their names: two nodes with the same name are
 * the same node.
 */
public class LTSNode
{
	/**
	 * The name of the node
	 */
	protected String name;
	
	/**
	 * Constructor for a node with an empty name
	 */
	public LTSNode()
	{
		this("");
	}
	
	/**
	 * Constructor for the LTSNode class
	 * @param name the name of the node
	 */
	public LTSNode(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets the name of the node
	 * @param name the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Gets the name of the node
	 * @return the name
	 */
	public String getNodeName()
	{
		return name;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof LTSNode) && name.equals(((LTSNode) o).name);
	}
	
	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
