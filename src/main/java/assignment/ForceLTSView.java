package assignment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

import logging.ILogger;

/**
 * This class represents a visual rendering of an LTS using a force
 * directed layout algorithm to position the nodes.
 */
public class ForceLTSView extends JPanel
{
	/**
	 * theLTS the LTS contained
	 */
	protected LTS theLTS;
	
	/**
	 * Holds a value indicating the currently selected Tool.
	 */
	protected int currentTool;
	
	/**
	 * A random number generator
	 */
	protected Random rand;
	
	/*
	 * Holds the nodes in the graph.
	 */
	ArrayList<graphNode> theNodes;
	
	/**
	 * Inner class representing a node in a graph.
	 */
	protected class graphNode
	{
		/**
		 * Velocity vector of this node in the graph
		 */
		public graphVector velocity = new graphVector(0,0);
		
		/**
		 * Position vector of this node in the graph
		 */
		public graphVector position = new graphVector(0,0);
		
		/**
		 * If true, the position of this node cannot change
		 */
		public boolean positionLocked;
		
		/**
		 * If true, the repelling force will affect this node
		 */
		public boolean repel;
		
		/**
		 * Is this node currently selected by the user?
		 */
		public boolean selected;
		
		/**
		 * flag indicating if this node is the start node
		 */
		public boolean isStartNode; 
		
		/**
		 * Reference to the element this node is representing
		 */
		public LTSNode theNode;
		
		/**
		 * coiled springs connected to this node
		 */
		public ArrayList<graphNode> springs;
		
		/**
		 * Flag that indicates that this graphNode should be ignored on render
		 */
		public boolean noDraw;
	
		
		/**
		 * Constructor for the graphNode class
		 */
		public graphNode()
		{
			springs = new ArrayList<graphNode>();
			noDraw = false;
			selected = false;
			positionLocked = false;
			repel = true;
		}
		
		/**
		 * Constructor for the graphNode class
		 * @param n The node this graph node represents
		 */
		public graphNode(LTSNode n)
		{
			springs = new ArrayList<graphNode>();
			theNode = n; 
			
			noDraw = false;
			selected = false;
			positionLocked = false;
			repel = true;
		}
		
		/**
		 * Randomizes the position of this node
		 */		
		public void randomizePosition()
		{
			// Random.nextInt needs a positive bound, so the panel must be at least one unit wide
			// and high at the current scale. At scale 2 a 600 x 400 panel places nodes within
			// 0..299 by 0..199.
			position.x = rand.nextInt((int) (getWidth()/scale));
			position.y = rand.nextInt((int) (getHeight()/scale));
		}
	}
	
	//only used for handling updates to the graph so that we dont have to continuously search for nodes in the graph.
	HashMap<String, graphNode> nodeMap = new HashMap<String, graphNode>();
	//the anchor node position is FIXED.
	graphNode anchorNode;
	
	//ensures that two threads dont modify the graph at the same time.
	Semaphore moveMutex = new Semaphore(1);
	Semaphore flushMutex = new Semaphore(1);
	
	//Layout values
	protected double repelconst = 8000;
	protected double springconst = 1.50;
	protected double timestep = 0.2;
	protected double damping = 0.45;
	
	//translation values
	protected double translation_x = 0;
	protected double translation_y = 0;
	protected boolean translating = false;
	
	//scaling values
	protected double scale = 1;
	protected double scale_max = 5d;
	protected double scale_min = .2d;
	
	//location of the mouse.
	protected int old_mouse_x_pos = 0;
	protected int old_mouse_y_pos = 0;
	
	/*
	 * The timer used to layout the graph by simulating the forces acting on the nodes.
	 */
	Timer timer;	
	protected int timerSpeed = 25;
	
	//total kinetic energy of the simulation; the layout stops once it drops below a threshold.
	protected double total_kinetic_energy = 0;
	
	//color options. 
	protected boolean showColors = false;
	HashMap<LTSNode,Integer> nodeColors = null;  
	HashMap<Integer,Color> colorMap = null;
	int uniqueColors = 0;
	

	//Text will be rendered on top of the render.
	boolean showMessage = false;
	String messageTitle = "";
	String messageText = "";
	
	//node and label values.
	static int node_radius = 8;
	boolean showNodeLabels = true;
	boolean showTransitionLabels = true;
	
	/**
	 * This class stores the current settings
	 */
	settings theSettings = null; 
	
	//anchor node is the fixed graph node that all nodes are connected to.
	//also used if a start node cannot be used.
	boolean useAnchor = false;
	boolean startIsAnchor = false;
	private MouseHandler mouse;
	graphNode selectedNode;
	
	
	/**
	 * The Constructor for the ForceLTSView Class. This sets up the view and loads all of the resources needed.
	 * @param ts the settings for this class
	 */
  public ForceLTSView(settings ts)
  {
  	showNodeLabels = ts.showNodeLabels();
  	showTransitionLabels = ts.showTransitionLabels();  	
  	theSettings = ts;
  	
  	reloadSettings();
    rand = new Random();
    theNodes = new ArrayList<graphNode>();
    mouse = new MouseHandler();
    addMouseListener(mouse);		// asks the listener for MouseEvents
    addMouseMotionListener(mouse);  // asks the listener for MouseMotionEvents 
    
    addMouseWheelListener(mouse);
          
    setBackground(Color.WHITE);
    repaint();
  }
	/**
	 * Reloads the settings from the settings class and applies them.
	 */
  public void reloadSettings()
  {
  	 System.out.println("Reloading Settings...");
  	
  	 useAnchor = theSettings.useAnchorNode();
  	 startIsAnchor = theSettings.useStartAsAnchor();
  }
  
  /**
   * Renders the LTS
   */
  public void renderLTS()
	{
		if (theLTS == null) return;
		// Calling renderLTS while the layout is running stops it, so the same call serves as a
		// start/stop toggle.
		if ((timer != null) && (timer.isRunning()))
		{
			timer.stop();
			globals.log.writeLine("==== Render stopped ====");
			return;
		}
		
		if (theLTS.getNodes().size()==0)
		{
			globals.log.writeLine("Nothing to render.");
		}
		else
		{	
  		ActionListener al = new ActionListener()
  		{			
  			public void actionPerformed(ActionEvent event) 
  			{
  				total_kinetic_energy = 0;
  				try
  				{
  					// The same semaphore guards the position writes in mouseDragged, so a drag and
  					// a layout step never change positions together.
  					moveMutex.acquire();
  				}
  				catch(Exception e)
  				{
  					e.printStackTrace();
  				}
					total_kinetic_energy = iterate();
					repaint();
					moveMutex.release();
					// The energy is the sum of squared node speeds. The layout stops by itself
					// once that sum falls below 50.
					if(total_kinetic_energy < 50)
					{
						timer.stop();
						globals.log.writeLine("===== Render Complete =====");
					}					
  			}
  		};
  		
  		// timerSpeed is the delay in milliseconds between layout steps.
  		timer = new Timer(timerSpeed, al);
    	timer.start();
    	globals.log.writeLine("==== Render Running ====");  		
		}
	}
    
  /**
   * Sets up the view for viewing
   */
  public void setup()
  {            
  	//reload settings
  	reloadSettings();

  	//clear the nodes and hide the message if it is shown
  	clearNodes();
  	hideMessage();
  	 
  	//add anchor node if start is not anchor
  	if(!startIsAnchor)
  	{
  		if(useAnchor)
  		{
  			System.out.println("Setting up anchor node...");
  			LTSNode anchor = new LTSNode();
  			anchor.setName("$ANCHOR_NODE$$");
  		
  			// The anchor is locked at the panel centre, hidden and non-repelling. It only serves
  			// as a spring end that keeps the layout together.
  			anchorNode = new graphNode(anchor);
  			anchorNode.position.x = getWidth()/2;
  			anchorNode.position.y = getHeight()/2;
  			anchorNode.noDraw = true;
  			anchorNode.positionLocked = true;
  			anchorNode.repel = false;
  			// The anchor is stored before createNodes, so it is already in theNodes when every
  			// node is tied to it.
  			storeNode(anchorNode);
  		}
  	}
  	
  
    if(theLTS.getNodes().size() == 0)
    {
    	globals.log.writeLine(ILogger.Severity.Warning, "Can't setup: no nodes.");
    	showMessage("Unable to render: No LTS loaded", 
    			"Currently there is either no LTS loaded or the current LTS is empty. "
    			+ "Please load an LTS or add a node to the current (or a new) LTS and refresh the display.");
    }
    else
    {
  	  	createNodes();
  	  	total_kinetic_energy = 0;
    }
    
    //refresh colors and replace with the new LTS
    updateColors();
  }
  
  /**
   * Creates nodes for graph rendering from the LTS's nodes and transitions.
   */
  protected void createNodes()
  {
  	globals.log.writeLine("Creating nodes...");
    Collection<LTSNode>nodes = theLTS.getNodes();
    
    if(theLTS.getStartNode() != null)
    {
        // The start node is created first so it can be flagged and, when it serves as the anchor,
        // pinned at the centre. Its recursive creation may already build every node reachable from
        // it.
        graphNode sn = createNode(theLTS.getStartNode());
    	sn.isStartNode = true;
    	if(startIsAnchor)
    	{
    		sn.positionLocked = true;
    		sn.position.x = getWidth()/2;
    		sn.position.y = getHeight()/2;
    	}
    	
        storeNode(sn);
    }
    for(LTSNode n: nodes)
    { 
      graphNode gn = createNode(n);
      storeNode(gn);
    }
    
    if(!startIsAnchor && useAnchor)
	{
    	// This runs after all nodes exist, so every node gets a two-way spring to the anchor.
    	for(graphNode n: theNodes)
    	{
    		anchorNode.springs.add(n);
    		n.springs.add(anchorNode);
    	}
	}
  }
  
  /**
   * Creates a graphNode from a node and its connections
   * @param n The node to create
   * @return the graph node representing n
   */
  protected graphNode createNode(LTSNode n)
  {
  	// Nodes are keyed by toString(), so two LTSNodes with the same text share one graphNode, and
  	// an existing one is returned without adding more springs.
  	if(nodeMap.containsKey(n.toString()))
  	{
  		return nodeMap.get(n.toString());
  	}
  	
  	graphNode gn = new graphNode(n);
  	gn.randomizePosition();
  	Collection<LTSTransition> ltst = theLTS.getTransitions();
  	// The node is stored before its successors are visited so that the recursive createNode calls
  	// below find it in nodeMap. Without this, a cycle such as A->B->A would recurse without end.
  	storeNode(gn);
  	for (LTSTransition l : ltst)
  	{
  		// Self-loops get no spring, and transitions with no destination mark a node that has no
  		// transitions yet.
  		if((l.getNode1().equals(n)) && ((l.getNode2() != null) && (!l.getNode1().equals(l.getNode2()))  ))
  		{
  			graphNode destination = createNode(l.getNode2());
  			// Each transition adds one spring on each node. Parallel or opposite transitions
  			// between the same pair add more springs and pull the pair harder.
  			destination.springs.add(gn);
  			gn.springs.add(destination);  			
  			storeNode(destination);
  		}
  	}
  	return gn;
  }
  
  /**
   * Store a node in the list of nodes
   * @param n The node to store
   */
  protected void storeNode(graphNode n)
  {
  	if (n==null) return;
  	// This is a linear search of the list, so repeated stores of the same node are ignored.
  	if(!theNodes.contains(n))
  	{
  		theNodes.add(n);
  		// The key must match the one createNode looks up, which is the LTSNode's toString().
  		nodeMap.put(n.theNode.toString(), n);
  	}
  }
  
  /**
   * Clears all stored nodes
   */
  protected void clearNodes()
  {
  	theNodes = new ArrayList<graphNode>();
  	nodeMap = new HashMap<String, graphNode>();
  	spareNodes.clear();
  }
  
  protected void runSim()
  {
	  globals.log.writeLine("Running Simulation...");
	  
	  // Unlike renderLTS, this blocks the calling thread until the energy is 50 or less.
	  do
	  {
		  total_kinetic_energy = 0;
		  total_kinetic_energy = iterate();
		  repaint();
	  }
	  while (total_kinetic_energy > 50);	  
  }
 
  /**
   * Iterates the simulation
   */
  public double iterate()
  {
    // Nodes are updated in place in list order, so a later node sees earlier nodes' new positions
    // within the same step. Locked nodes neither move nor add to the returned energy.
    for (graphNode n: theNodes)
    {
      if(!n.positionLocked)
      {
        //get the net force
        graphVector net_force = new graphVector(0,0);
        for (graphNode nn: theNodes)
        {
          // Only nodes with repel set push others away, so the hidden anchor attracts through
          // springs but never repels.
          if ((nn != n) && ((nn.repel)))
          {
            net_force.add(Coulomb_repulsion(n,nn));
          }         
        }
        
        for (graphNode spring: n.springs)
        {
          net_force.add(Hooke_attraction(n,spring));
        }
        
        //get the change in velocity.
        graphVector vma = graphVector.scalarMultiply(net_force,timestep);
        graphVector vmb = graphVector.add(n.velocity,vma);
        vmb.scalarMultiply(damping);
        
        //Set new Velocity
        n.velocity = vmb;
        //set new position
        if(n != selectedNode) n.position.add(graphVector.scalarMultiply(n.velocity,timestep));
        //get the total Kinetic Energy
        total_kinetic_energy = total_kinetic_energy + Math.pow(n.velocity.length(),2);
      }      
    }
    repaint();
    return total_kinetic_energy;
  }

  /**
   * Calculates the Coulomb Repulsion between two charges
   * @param a The first charge
   * @param b The second charge
   * @return the repulsive force
   */
  protected graphVector Coulomb_repulsion(graphNode a, graphNode b)
  {
    graphVector gva = new graphVector(a.position.x-b.position.x,a.position.y-b.position.y);
    // Inverse-square repulsion scaled by repelconst*200 = 1,600,000. At a distance of 100 the push
    // is 160, and at 200 it is 40. It points from b toward a, so it pushes a away.
    double force = repelconst*(200)/Math.pow(gva.length(),2);
  
    graphVector gvau = gva.getUnit();
    gvau.scalarMultiply(force);
    return gvau;
  }
  
  /**
   * Applies Hooke's law for springs to the given spring object
   * @param a The object on one end of the spring
   * @param spring The object on the other end of the spring
   * @return The attractive force vector of the spring
   */
  protected graphVector Hooke_attraction(graphNode a, graphNode spring)
  {
    graphVector d = new graphVector(a.position.x-spring.position.x,a.position.y-spring.position.y);
    // The spring has zero rest length, so the pull grows linearly with separation. A dx of 100
    // gives a force of -150 toward the other end.
    d.x = -springconst*d.x;
    d.y = -springconst*d.y;
    return d;
  }

  /**
   * Renders the graph
   */
  protected void renderGraph()
  {
	  globals.log.writeLine("  Rendering...");
	  paintComponent(getGraphics());

	  for(graphNode n: theNodes)
	  {
		  globals.log.writeLine(ILogger.Severity.Debug, "  Node '"+n.theNode.toString()+"' is at position '"+n.position.toString()+"'");
	  }	  
  }
  
  /**
   * Renders all elements to the screen
   */
  @Override
  public void paintComponent(Graphics g)
  {  	
  	showNodeLabels = theSettings.showNodeLabels();
  	showTransitionLabels = theSettings.showTransitionLabels();
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    
    AffineTransform old_transform = g2d.getTransform();
    // Drawing maps world to screen as screen = world*scale + translation. mapx and mapy invert
    // this for mouse input.
    g2d.translate(translation_x , translation_y);
    g2d.scale(scale, scale);

    if(theLTS == null) return;
    
    if(theNodes.size() == 0)
    {
    	globals.log.writeLine("LTSRender: nothing to render.");
    }
    else if (theNodes.size() != 0)
    {
    	Collection<LTSTransition> transitions = theLTS.getTransitions();
      for(LTSTransition t:transitions)
      {
        if (t.getNode2() == null) continue;
        else if(t.getNode2().equals(t.getNode1())) drawLoop(g2d, createNode(t.getNode1()), t.getName());
        else drawSpring(g2d,createNode(t.getNode1()), createNode(t.getNode2()), t.getName());  
      }
      
      for(graphNode n : theNodes) drawNode(g2d, n);
      
      //Draw transition helper
      if(tropMode && currentTool == 4)
      {
    	  // While a transition is being added, a temporary node at the cursor serves as the end of
    	  // an arrow drawn from the chosen source node.
    	  graphNode g2 = new graphNode();
    	  g2.position.x = tropPoint.x;
    	  g2.position.y = tropPoint.y;
    	  graphVector vec = new graphVector(g2.position.x - tropNodeA.position.x, g2.position.y - tropNodeA.position.y).getUnit();
    	  
		  double dx = vec.x * node_radius;
		  double dy = vec.y * node_radius;	        		
    	  drawArrow(g2d, (int)(tropNodeA.position.x + node_radius+dx), (int)(tropNodeA.position.y+node_radius+dy),(int)g2.position.x,(int)g2.position.y);
      }
    }

    //draw the message
    g2d.setTransform(old_transform);
    // This is drawn after the transform is restored, so the status line and message box stay fixed
    // on screen regardless of zoom or pan.
    g2d.drawString("Total Kinetic Energy: " + total_kinetic_energy + "      Node Count: " + theNodes.size(), 20, 20);
    if(showMessage)
    {
    	FontMetrics fm = g2d.getFontMetrics();
    	
    	int titlebar_height = fm.getHeight() + 4;
    	int box_width = 400;
    	int box_height = 125;
    	int close_width = fm.stringWidth("Close");

    	
    	int hPos = getWidth()/2;
    	int vPos = getHeight()/2;
    	vPos -= box_height/2;
    	hPos -= box_width/2;
    	
    	g2d.setColor(Color.WHITE);
    	g2d.fillRect(hPos, vPos, box_width, box_height);
    	g2d.setColor(Color.BLACK);
    	g2d.drawRect(hPos, vPos, box_width, box_height);
    	
    	g2d.setColor(Color.BLUE);
    	g2d.fillRect(hPos ,vPos, box_width, titlebar_height);
    	g2d.setColor(Color.BLACK);
    	g2d.drawRect(hPos ,vPos, box_width, titlebar_height);
    	
    	Font theFont = g2d.getFont();
    	g2d.setColor(Color.WHITE);
      g2d.setFont(theFont.deriveFont(Font.BOLD));
      g2d.drawString(messageTitle, hPos + 5, vPos + 15);
      g2d.setFont(theFont);
      
      g2d.setColor(Color.BLACK);
      g2d.fillRect(hPos + box_width - close_width - 5, vPos, close_width+5, titlebar_height);
      theFont = g2d.getFont();
    	g2d.setColor(Color.WHITE);
      g2d.setFont(theFont.deriveFont(Font.BOLD));
      g2d.drawString("Close", hPos + box_width - close_width, vPos + 15);
      g2d.setFont(theFont);
    	
      g2d.setColor(Color.BLACK);
    	hPos += 15;
    	vPos += 35;
    	drawWrappedString(g2d, messageText, hPos, vPos, box_width - 25);
    }
  }
  
  /**
   * Draws the specified node on the screen.
   * @param g the graphics context for drawing
   * @param gn The graphNode representing the node being drawn.
   */
  protected void drawNode(Graphics2D g, graphNode gn)
  {
    if(gn.noDraw) return;
    Point p = new Point();
    // A node's position is the top-left of its bounding box. Its centre is position + node_radius,
    // which is why the edge and label code add node_radius.
    p.setLocation(gn.position.x, gn.position.y);
    //use color map. 
    Color tmp = g.getColor();
    if(showColors)
    {      
    	Integer nc = nodeColors.get(gn.theNode);
    	if(colorMap.containsKey(nc)) g.setColor(colorMap.get(nc));
    }
    else if (gn.selected){ g.setColor(Color.red);}
    else if (gn == tropNodeA) { g.setColor(Color.green);}
    else g.setColor(Color.blue);
    
    int diameter = node_radius*2;
    
    if (showColors && gn.selected)
    {
    	Color old = g.getColor();
    	g.setColor(Color.RED);
    	g.fillOval(p.x - 3, p.y - 3, diameter+6, diameter+6);
    	g.setColor(old);
    }
    
    if (showColors && gn == tropNodeA)
    {
    	Color old = g.getColor();
    	g.setColor(Color.green);
    	g.fillOval(p.x - 3, p.y - 3, diameter+6, diameter+6);
    	g.setColor(old);
    }
    
    g.fillOval(p.x, p.y, diameter, diameter);
    
    g.setColor(tmp);         
    g.drawOval(p.x, p.y, diameter, diameter);
    p.setLocation(gn.position.x +node_radius, gn.position.y + node_radius);
    if(showNodeLabels) g.drawString(gn.theNode.getNodeName(), p.x + node_radius, p.y + node_radius);
    if(gn.isStartNode)
    {
      // p now holds the centre, so the start ring is a circle 3 px wider than the node on every
      // side.
      g.drawOval(p.x - (node_radius +3), p.y - (node_radius +3), diameter+6, diameter+6);
    }        
  }
  
  /**
   * Draws a loop on the screen from the specified node. 
   * @param g the graphics conect for drawing
   * @param gn the graph representation of the loop start.
   * @param name The name of the loop transition
   */
  protected void drawLoop(Graphics2D g, graphNode gn, String name)
  {
  	g.drawOval((int)gn.position.x - (node_radius-2),(int)gn.position.y - (node_radius-2),
               node_radius*2,node_radius*2);  
    if(showTransitionLabels) g.drawString(name,(int)gn.position.x - (node_radius-2), (int)gn.position.y - (node_radius-2));  
  }
  
  /**
   * Draws a spring between the two specified nodes.
   * @param g the graphics context to draw on
   * @param g1 the start node
   * @param g2 the destination node
   * @param name The lable for the transition
   */
  protected void drawSpring(Graphics2D g,graphNode g1, graphNode g2, String name)
  {
    if ((g1.noDraw) || (g2.noDraw)) return;    
    
    //get the unit vector
    graphVector vec = new graphVector(g2.position.x - g1.position.x, g2.position.y - g1.position.y).getUnit();
    
    double dx = vec.x * node_radius;
    double dy = vec.y * node_radius;	        		
    
    // Both ends are moved node_radius along the edge from the node centres, so the arrow runs from
    // rim to rim rather than centre to centre.
    drawArrow(g, (int)(g1.position.x + node_radius+dx), (int)(g1.position.y+node_radius+dy),
              (int)(g2.position.x+node_radius-dx),(int)(g2.position.y+node_radius-dy));
    
    if(showTransitionLabels)
	    {
    	Double xx = (g1.position.x + g2.position.x)/2;
	    Double yy = (g1.position.y + g2.position.y)/2;
	    Point p3 = new Point();
	    p3.setLocation(xx, yy);
	    g.drawString(name, p3.x, p3.y);
	    }
  }
  
  /**
   * Draws an arrow from the specified point to the  given point on the screen
   * @param g the graphics context to draw on
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   */
  protected void drawArrow(Graphics2D g , int x1 , int y1 , int x2 , int y2)
  {
    Point p1 = new Point(x1, y1);
    Point p2 = new Point(x2, y2);
    drawArrow(g, p1, p2);
  }

  /**
   * Draws an arrow from the spcified point to the specified point on the screen
   * @param g the graphics context to draw on
   * @param p1 the start point
   * @param p2 the destination point
   */
  protected void drawArrow(Graphics2D g, Point p1, Point p2)
  {
    int x1 = p1.x;
    int x2 = p2.x;
    int y1 = p1.y;
    int y2 = p2.y;
    int dx = x2 - x1, dy = y2 - y1;
    double length = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

    // The barbs reach 4 px back along the line and 4 px to each side. On a 100 px horizontal line
    // frac is 0.04, giving barb ends at (96, +4) and (96, -4) relative to the start.
    double frac =  4 / length;

    g.drawLine(x1, y1, x2, y2);
    g.drawLine(x1 + (int)((1 - frac) * dx + frac * dy), y1 + (int)((1 - frac) * dy - frac * dx), x2, y2);
    g.drawLine(x1 + (int)((1 - frac) * dx - frac * dy), y1 + (int)((1 - frac) * dy + frac * dx), x2, y2);
  }
  
  /**
   * show colors enables rendering of different 'classes' of nodes in different colors.
   */
  public void showColors()
  {
  	//swap the state of the bool
  	if (showColors)
  	{
  		showColors = false;
  	}
  	else
  	{
  		showColors = true;
  	}
  	
  	//if the nodecolors are null, then they havent been calculated yet.
  	if(nodeColors == null)
  	{
  		showMessage("Please wait...", "Colouring node graph.....");
     	// Colours are computed lazily, only when nodeColors has been cleared. Turning colours off
     	// and on again reuses the earlier result.
     	if(showColors) nodeColors = LTS.colorLTS(theLTS);
     	
     	//Set a color for each unique node color
     	HashSet<Integer> uC = new HashSet<Integer>();
     	for(LTSNode n: theLTS.getNodes())
     	{
     		uC.add(nodeColors.get(n));
     	}
     	uniqueColors = uC.size();
  
     globals.log.writeLine("Unique colors: " + uniqueColors);
      
      //color the nodes
      colorMap = new HashMap<Integer,Color>();
      int nc = 0;
      // Up to 13 classes take fixed colours in the HashSet's iteration order, so which class gets
      // which colour is not stable across runs.
      if(uniqueColors <= 13)
      {
	      //map each node color to one of the 13 predefined colors
	      for(Integer i: uC)
	      {
	      	Color nColor = null;
	      	if(nc == 0) nColor = Color.BLACK;
	      	else if(nc == 1) nColor = Color.BLUE;
	      	else if(nc == 2) nColor = Color.CYAN;
	      	else if(nc == 3) nColor = Color.DARK_GRAY;
	      	else if(nc == 4) nColor = Color.GRAY;
	      	else if(nc == 5) nColor = Color.GREEN;
	      	else if(nc == 6) nColor = Color.LIGHT_GRAY;
	      	else if(nc == 7) nColor = Color.MAGENTA;
	      	else if(nc == 8) nColor = Color.ORANGE;
	      	else if(nc == 9) nColor = Color.PINK;
	      	else if(nc == 10) nColor = Color.RED;
	      	else if(nc == 11) nColor = Color.WHITE;
	      	else if(nc == 12) nColor = Color.YELLOW;

	      	
	      	colorMap.put(i,nColor);
	      	globals.log.writeLine(ILogger.Severity.Debug, "Mapping node color " + i + " to RGB color " + nColor.getRGB());
	      	nc++;
	      }
      }
      else
      {
      	//otherwise just use some random colors
      	for(Integer i: uC)
      	{
      		// Color(int) takes only the RGB bits, so each random colour is opaque. Two classes can
      		// receive the same or similar colours.
      		Color nColor = new Color(rand.nextInt());  
      		globals.log.writeLine(ILogger.Severity.Debug, "Mapping node color " + i + " to random RGB color " + nColor.getRGB());
      		
      		colorMap.put(i,nColor);   		
      	}
      }
    	hideMessage();
     }
  	 
     repaint();     
  }
  
  /**
   * Updates the nodes colors. This needs to be run after the underlying LTS is modified in any way.
   */
  public void updateColors()
  {
  	//force updateColors
  	nodeColors = null;
  	uniqueColors = 0;
  	colorMap = null; 
  	// This forces a recompute by turning colours off and letting showColors toggle them back on
  	// with nodeColors cleared.
  	if(showColors)
  	{
  		showColors = false;
  		showColors();
  	}    	
  }
  
  /**
   * Shows a message to the user.
   * @param title The title for the message
   * @param text The message body
   */
  public void showMessage(String title, String text)
  {
  	showMessage = true;
  	messageText = text;
  	messageTitle = title;
  	repaint();
  }
  
  /**
   * Hides the currently displayed message
   */
  public void hideMessage()
  {
  	showMessage = false;
  	messageText = "";
  	messageTitle = "";
  	repaint();
  }
  
  /**
   * Draws wrapped text to the context
   * @param g the graphics context to draw on
   * @param s the text
   * @param x
   * @param y
   * @param max_width
   */
  public void drawWrappedString(Graphics2D g, String s, int x, int y, int max_width)
  {
  	FontMetrics fm = g.getFontMetrics();
  	int line_height = fm.getHeight();
  	int current_x = x;
  	int current_y = y;
  	
  	// Words are split on single spaces, so a line break only takes effect when "\n" stands alone
  	// between spaces.
  	String[] words = s.split(" "); 
  	for(String word : words)
  	{
  		int word_width = fm.stringWidth(word + " ");
  		
  		// The wrap test runs before drawing, so a word that would pass max_width starts the next
  		// line instead.
  		if((current_x + word_width >= x + max_width) || (word.equalsIgnoreCase("\n")))
  		{
  			current_y += line_height;
  			current_x = x;
  		}
  		
  		g.drawString(word, current_x, current_y);
  		
  		current_x += word_width;
  	}
  }
  
  /**
   * Sets the LTS to display
   * @param anLTS The new LTS
   */
  public void setLTS(LTS anLTS)
  {
  	theLTS = anLTS;
  }
  
  /**
   * Gets the LTS currently being displayed
   * @return the current LTS
   */
  public LTS getLTS()
  {
  	return theLTS;
  }
  
  /**
   * Gets the currently selected tool
   * @return The value representing the selected tool. 
   * 1 = Select
   * 2 = set start node
   * 3 = add node
   * 4 = add transition
   * 5 = remove node
   * 6 = remove transition
   * 7 = Move
   */
  public int getTool()
  {  	
  	return currentTool;
  }
  
  /**
   * Resets scale to 1
   */
  public void resetZoom()
  {
  	scale = 1;
  	repaint();
  }
  
  /**
   * increases the scale by .05
   */
  public void increaseZoom()
  {
  	scale += .05;
  	// Zoom is clamped to scale_min..scale_max, that is 0.2 to 5.
  	if (scale > scale_max) scale = scale_max;
  	if (scale < scale_min) scale = scale_min;
  	repaint();
  }
  
  /**
   * Decreases the zoom by .05
   */
  public void decreaseZoom()
  {

  	scale += -.05;
  	if (scale > scale_max) scale = scale_max;
  	if (scale < scale_min) scale = scale_min;
  	repaint();
  }
  
  /**
   * Resets the translation values to 0 
   */
  public void resetTranslation()
  {
  	translation_x = 0;
  	translation_y = 0;
  	repaint();
  }
  
  ArrayList<graphNode> spareNodes = new ArrayList<ForceLTSView.graphNode>();
  boolean dragMode;
  boolean tropMode;
  graphNode tropNodeA;
  Point tropPoint = new Point();
  
  /**
   * Sets the current tool
   * @param tool The tool to use
   */
  public void setTool(int tool)
  {
  	currentTool = tool;
  	// Tool 8 is not kept. It resets the tool to 0 and clears the selection.
  	if (currentTool ==8)
  	{
  		currentTool = 0;
  		deselectNode();
  		repaint();
  	}  	
  }  
  
  /**
   * Deselects the current node and selects a new node.
   * @param n The node to select
   */
  public void selectNode(graphNode n)
  {  	
  	// A null node, such as a click on empty space, leaves the current selection as it is.
  	if(n==null) return;
  	
  	deselectNode();
  	
  	n.selected = true;
  	selectedNode = n;
  	repaint();
  }
  
  /**
   * Deselects the current node if any
   */
  public void deselectNode()
  {
  	if(selectedNode == null) return;
  	selectedNode.selected = false;
  	selectedNode = null;
  }
  
  /**
   * Sets the start node 
   * @param n the node to set as the start node
   */
  public void setStartNode(graphNode n)
  {
  	// The old start node is unlocked and the new one locked, so only one start node is ever pinned
  	// by this method.
  	if(n==null) return;
  	if(theLTS.getStartNode() != null)
  	{
  		graphNode sn = createNode(theLTS.getStartNode());
  		sn.isStartNode = false;
  		sn.positionLocked = false;
  	}
  	n.isStartNode = true;
  	n.positionLocked = true;
  	theLTS.setStartNode(n.theNode);
  	repaint();
  }
  
  /**
   * Adds a new node to the currently displayed LTS at the specified position
   * @param x
   * @param y
   */
  public void addNode(int x, int y)
  {
  	//get the name
  	String nodeName = "";
  	if(theSettings.autoGenerateNodeLabels())
  	{
  		//generate name based on guid
  		nodeName = UUID.randomUUID().toString();
  	}
  	else
  	{
  		nodeName = JOptionPane.showInputDialog("Enter a name for this node:");
  		if (nodeName == null) return;
  		if (nodeName.isEmpty())
  		{
  			int result = JOptionPane.showConfirmDialog(null, "No name was entered. Generate GUID?",
  						"Generate GUID", JOptionPane.OK_CANCEL_OPTION);
  			
  			if(result != JOptionPane.OK_OPTION)
  			{
  				return;
  			}
  			else
  			{
  				nodeName = UUID.randomUUID().toString();
  			}
  		}
  	}
  	
  	LTSNode newNode = new LTSNode();
  	newNode.setName(nodeName);
  	
  	graphNode gn = new graphNode(newNode);
  	gn.position.x = x;
  	gn.position.y = y;
  	
  	// A transition with no destination records a node that has no transitions yet. flushChanges
  	// later removes it or keeps it.
  	theLTS.addTransition(new LTSTransition(new LTSNode(nodeName),null,""));
  	// spareNodes holds nodes without transitions, and flushChanges gives each of them a
  	// placeholder again.
  	spareNodes.add(gn);  
  	if(!startIsAnchor && useAnchor)
  	{ 
  		anchorNode.springs.add(gn);
  		gn.springs.add(anchorNode);
  	}

  	
  	storeNode(gn);
  	selectNode(gn);
  	 updateColors();
  	repaint();  	
  }
  
  /**
   * Adds a transition between two nodes in the LTS.
   * @param n the node to connect to.
   */
  public void addTransition(graphNode n)
  {
  	if(n==null) return;
  	// Adding a transition takes two clicks. The first records the source in tropNodeA, and the
  	// second names the transition and connects the nodes.
  	if(!tropMode)
  	{
  		tropMode = true;
  		tropNodeA = n;
  	}
  	else
  	{
  		//get the transition name
  		String transitionName = theSettings.autoGenerateTransitionLabels() ? UUID.randomUUID().toString() : JOptionPane.showInputDialog("Enter a name for this transition:");
    	if (transitionName == null)
    	{
    		cancelTransitionOp();
    		return;
    	}
    	
    	//connect the nodes together
    	tropMode = false;
    	tropNodeA.springs.add(n);
    	n.springs.add(tropNodeA);
    	
    	// Once a node takes part in a real transition, it no longer needs a placeholder.
    	if(spareNodes.contains(tropNodeA)) spareNodes.remove(tropNodeA);
    	if(spareNodes.contains(n)) spareNodes.remove(n);
    	
    	LTSTransition lt = new LTSTransition();
    	lt.setNode1(tropNodeA.theNode);
    	lt.setNode2(n.theNode);
    	lt.setName(transitionName);
    	theLTS.addTransition(lt);
    	
    	//done
    	tropNodeA = null;
    	updateColors();
    	repaint();
  	}
  }
  
  /**
   * Returns true if the transition helper is in use
   * @return true if the transition helper is in use
   */
  public boolean inTransitionOpMode()
  {
  	return tropMode;
  }
  
  /**
   * Cancels the currect transition operation if any
   */
  public void cancelTransitionOp()
  {
  	tropMode=false;
  	tropNodeA = null;
  	repaint();
  }
  
  /**
   * Removes the selected node from the LTS.
   */
  public void removeNode()
  {
  	if(selectedNode != null)
  	{
  		graphNode n = selectedNode;
  		deselectNode();
      
  		// Back-references are removed first, so no remaining node keeps a spring to the removed
  		// one.
  		for(graphNode nn : n.springs)
      {
        nn.springs.remove(n);
      }
  		
  		if(useAnchor && !startIsAnchor) anchorNode.springs.remove(n);
  		
  		for(LTSTransition t: theLTS.getTransitions())
  		{
        if((t.getNode1() != null) && (t.getNode1().equals(n.theNode)))
        {
        	theLTS.removeTransition(t);
        }
        else if((t.getNode2() != null) && (t.getNode2().equals(n.theNode)))
        {
        	theLTS.removeTransition(t);
        }
  		}
  		
  		// createNode returns the mapped graphNode while n is still in nodeMap. That is why
  		// nodeMap.remove comes after this block. When n is the start node, the new start node is
  		// the source of the first remaining transition.
  		if(n == createNode(theLTS.getStartNode()))
  		{
  			for(LTSTransition t: theLTS.getTransitions())
    		{
    			theLTS.setStartNode(t.getNode1());
    			createNode(theLTS.getStartNode()).isStartNode = true;
    			break;
    		}
  		}
  		
  		theNodes.remove(n);
  		spareNodes.remove(n);
  		nodeMap.remove(n.theNode.toString());
  		n.springs.clear();
  		updateColors();
  		repaint();
  	}
  }
  
  /**
   * Removes the transition between the two specified nodes
   * @param n
   */
  public void removeTransition(graphNode n)
  {
  	if(n==null) return;
  	if(!tropMode)
  	{
  		tropMode = true;
  		tropNodeA = n;
  	}
  	else
  	{
  		tropMode = false;
  		
  		ArrayList<LTSTransition> trans = new ArrayList<LTSTransition>();
  		LTSTransition theTrans = null;
  		
  		//get a list of matching transitions
  		for(LTSTransition t: theLTS.getTransitions())
  		{
  			if((t.getNode2()!= null) && (t.getNode1().equals(tropNodeA.theNode) & t.getNode2().equals(n.theNode)))
  			{
  				trans.add(t);
  			}
  		}
  		
  		//nothing was found so nothing to do
  		if(trans.isEmpty()) return;
  		//only one so nothing to select
  		if(trans.size() > 1)
  		{
  			//promt the user to select which transition to delete
    		ArrayList<String> listOfTransitionNames = new ArrayList<String>();
    		for(LTSTransition t: trans)
    		{
    			listOfTransitionNames.add(t.getName());
    		}
    		Object[] options = listOfTransitionNames.toArray();
    		
    		String result = (String) JOptionPane.showInputDialog(null, 
    					"Multiple transitions were found between the two nodes you selected.\n"
    					+ "Which transition do you wish to remove?",
    					"Remove Transition", JOptionPane.QUESTION_MESSAGE, null, options, null); 
    		
    		if (result == null)
    		{
    			tropNodeA = null;
    			return;
    		}
    		
    		for(LTSTransition t: trans)
    		{
    			if( ( t.getNode1().equals(tropNodeA.theNode) && t.getNode2().equals(n.theNode) ) && ( t.getName() == result ) )
    			{
    				theLTS.removeTransition(t);
    			}
    		}
  		}
  		else theLTS.removeTransition(trans.get(0));
  		
  		// One spring pair goes with the transition, as addTransition and createNode add one.
  		tropNodeA.springs.remove(n);
  		n.springs.remove(tropNodeA);
  		tropNodeA = null;
  		updateColors();
  		repaint();
  	}  	
  }
  
  /**
   * Starts a node move operation
   */
  public void startMove()
  {
  	dragMode = true;
  }
  
  /**
   * Stops a node move operation
   */
  public void stopMove()
  {
  	dragMode = false;
  	deselectNode();
  }
  
  /** Gets the graph node under the point
   * @param x x the x location
   * @param y y the y location
   * @return the graphNode object under the point, null if no point is under the given point
   */
  public graphNode getNodeUnderPoint(int x, int y)
  {
  	int diameter = node_radius*2;
  	globals.log.writeLine("Searching for node under (" + x + "," + y +")");
  	for(graphNode n: theNodes)
  	{
  		// The hit test uses the node's square bounding box, not the circle. When nodes overlap,
  		// the first one in list order wins.
  		if(((n.position.x <= x) && (x < n.position.x+diameter)) && ((n.position.y <= y & y < n.position.y+diameter)))
  		{
  			return n;
  		}
  	}
  	
  	globals.log.writeLine("Node under (" + x + "," + y +") Not found");
  	return null;
  }
  
  /**
   * Removes any orphaned nodes from the LTS and re-adds any disconnected nodes
   */
  public void flushChanges()
  {
  	try
		{
  		flushMutex.acquire();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
  	Collection<LTSTransition> trans = theLTS.getTransitions();
  	ArrayList<LTSTransition> toRemove = new ArrayList<LTSTransition>();
  	HashSet<LTSNode> loneNodes = new HashSet<LTSNode>();
  	// Placeholder transitions are removed and then re-added only for nodes that still have no real
  	// transition, plus every spare node. The HashSet keeps one placeholder per node.
  	for(LTSTransition t: trans)
  	{
  		if(t.getNode2() == null)
  		{
  			loneNodes.add(t.getNode1());
  			toRemove.add(t);
  		}
  	}
  	
  	//remove transitions without a destination node
  	for (LTSTransition t : toRemove) theLTS.removeTransition(t);
  	
  	//determine which nodes still need to be connected
  	trans = theLTS.getTransitions();
  	ArrayList<LTSNode> toRemoven = new ArrayList<LTSNode>();
  	for(LTSNode n:loneNodes)
  	{
  		for(LTSTransition t: trans)
  		{
  			if((t.getNode2() != null) && ((t.getNode1().equals(n))||(t.getNode2().equals(n))))
  			{
  				toRemoven.add(n);
  			}
  		}
  	}
  	//clean up
  	for(LTSNode n:toRemoven) loneNodes.remove(n);
  	
  	//reconnect disconnected
  	for (graphNode gn : spareNodes) loneNodes.add(gn.theNode);
  	
  	for(LTSNode n:loneNodes) theLTS.addTransition(new LTSTransition(n,null,""));
  	
  	flushMutex.release();
  }
  
  //raw x/y are converted to view scale
  /**
   * Maps the x position of the specified x to the scaled x value in the view
   * @param x the x to map
   * @return the mapped x value
   */
  int mapx(int x)
  {
  	// Inverse of the paint transform. With translation 50 and scale 2, a screen x of 150 maps to a
  	// view x of 50.
  	return (int)((x - translation_x) / scale);
  }
  
  /**
   * Maps the y position of the specified y to the scaled y value in the view
   * @param y the y to map
   * @return the mapped y value
   */
  int mapy(int y)
  {
  	return (int)((y - translation_y) / scale);
  }
    
  /**
   * Inner 'class' that hanldes all mouse events
   */
  class MouseHandler extends MouseInputAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      old_mouse_x_pos = e.getX();
      old_mouse_y_pos = e.getY();
      
      int mapped_x = mapx(e.getX());
      int mapped_y = mapy(e.getY());
      
      //if the message box is open, don't perform other actions
      if(showMessage)
      {
      	int hPos = getWidth()/2;
      	int vPos = getHeight()/2;
      	// These figures must match the 400 x 125 box drawn centred in paintComponent. A click
      	// inside the box only closes the message.
      	vPos -= 125/2d;
      	hPos -= 400/2;
      	
      	int w = 400;
      	int h = 125;
      	
      	if((e.getX() > hPos && (e.getX() < hPos+w)) && ((e.getY()>vPos) && (e.getY()<vPos+h)))
      	{
      		hideMessage();
      		return;
      	}
      }
      
    	//start translation
    	if (e.getButton() == MouseEvent.BUTTON3) translating = true;
      
      graphNode n = getNodeUnderPoint(mapped_x,mapped_y);
      
      if((e.getButton() == MouseEvent.BUTTON2) && (inTransitionOpMode()))
      {
      	cancelTransitionOp();
      	return; 
      }

      if(currentTool == 1)
      {
      	selectNode(n);
      }
      
      else if(currentTool == 2)
      {
      	setStartNode(n);
      }
      else if(currentTool ==3)
      {
      	addNode(mapped_x,mapped_y);
      }
      else if(currentTool == 4)
      {
      	addTransition(n);
      }
      else if(currentTool == 5)
      {
      	if(n != null)
      	{
      		selectNode(n);
      		removeNode();
      		setTool(0);
      	}
      }
      else if(currentTool == 6)
      {
      	removeTransition(n);
      }
      else if(currentTool == 7)
      {
     	  selectNode(n);
      	startMove();
      }
      
    }
    
    public void mouseReleased(MouseEvent e)
    {
      if(currentTool==7)
      {
      	if(dragMode) stopMove();
      }
      
      //stop translation
      translating = false;
    }
    
    public void mouseDragged(MouseEvent e)
    {
      if(dragMode && (selectedNode != null))
      {
      	 try
		 		{
        	moveMutex.acquire();
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
				} 
      	// node_radius is subtracted so the cursor sits at the node's centre, since position is the
      	// top-left.
      	selectedNode.position.x = mapx(e.getX())-node_radius;
        selectedNode.position.y = mapy(e.getY())-node_radius;
        moveMutex.release();
        repaint();
      }

      else
      {
      
        // The movement is taken relative to the last event so that panning adds up smoothly.
        // Positions are updated even when not translating, so a later pan does not jump.
        int xrel = e.getX() - old_mouse_x_pos;
        int yrel = e.getY() - old_mouse_y_pos;
        
        old_mouse_x_pos = e.getX();
        old_mouse_y_pos = e.getY();
    
        if (translating)
        {
        	translation_x += xrel;
        	translation_y += yrel;
        }
          
        System.out.println("Translated " + translation_x + "," + translation_y);
        repaint();
      }   	
    }
    
    public void mouseMoved(MouseEvent e)
    {
    	if(tropMode)
    	{
    		tropPoint.setLocation(mapx(e.getX()), mapy(e.getY()));
    		repaint();
    	}
    }
    
    public void mouseWheelMoved(MouseWheelEvent e)
    {
    	System.out.println("Scaling");
    	// Each wheel notch changes scale by 0.05, clamped to 0.2..5.
    	int notches = e.getWheelRotation();

    	//get mouse coordinates
    	double cx1 = mapx(e.getX());
    	double cy1 = mapy(e.getY());
    	scale+=.05*notches;
    	if (scale > scale_max) scale = scale_max;
  		if (scale < scale_min) scale = scale_min;
  		
  		double cx2 = mapx(e.getX());
    	double cy2 = mapy(e.getY());
    	
    	// The translation is shifted by the moved view point times the new scale, so the point
    	// under the cursor stays fixed while zooming.
    	translation_x += (cx2 - cx1) * scale;
    	translation_y += (cy2 - cy1) * scale;
    	
    	repaint();
    }
  }
}
