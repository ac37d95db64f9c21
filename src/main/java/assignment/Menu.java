package assignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import logging.ILogger;

/**
 * @file		Menu.java 
 * @class		Menu
 * @brief		The Menu class is a wrapper around JMenuBar
 * @extends     JMenuBar
 * @namespace	assignment
 */
public class Menu extends JMenuBar
{
	/**
	 * @property	fileItems, editItems...
	 * @var			String[] fileItems
	 * @brief		Menu texts
	 * @scope		package
	 * @note		To mark a menu item as a checkbox, pre-fix it with a + or a -
	 * @note		To mark a menu item as disabled, pre-fix it with a | (in addition to the +/-)
	 * @note		An item of "_" is a separator
	 */
	String fileItems[] = { "New", "Input New", "_", "Open...", "Recent Files", "Compare...", "_", "Save", "Save As...", "_", "Exit"};
	/**
	 * Positions in editItems and viewItems are fixed. The constructor adds prefixes by index (edit
	 * 4 and 5; view 9, 10, 13 and 14), and the view shortcuts are keyed by index, separators
	 * included. Inserting or reordering items shifts all of these. The arrays are instance fields,
	 * so each Menu gets fresh copies and each prefix is applied once.
	 */
	String editItems[] = { "Compose with...", "Parallel Reach...", "Simplify", "_", "Auto-Generate Node Labels", "Auto-Generate Transition Labels" };
	String viewItems[] = { "Refresh", "Sim Iterate", "Reset Layout", "_", "Reset Pan", "Reset Zoom", "Zoom In", "Zoom Out", "_", "Use Anchor Node", "Use Start Node As Anchor", "_", "-Show Colours", "Show Node Labels", "Show Transition Labels" };
	String toolItems[] = { "Select", "Deselect", "Move Node", "Set Start Node", "Add Transition", "Add Node", "Remove Transition", "Remove Node" };
	String helpItems[] = { "Help", "_", "About" };
	private JMenu recentFiles = null;
	
	/**
	 * @property	theSettings
	 * @var			settings - The program's settings
	 * @brief		Used for accessing all global program settings
	 */
	settings theSettings;
	
	/**
	 * @property	openListener
	 * @var			ActionListener
	 * @brief		Passes on the event data to the MainWindow
	 * @scope		package
	 */
	ActionListener openListener = null;
	
	/**
	 * @property	mainApp
	 * @var			MainWindow
	 * @brief		The App's MainWindow
	 * @scope		package
	 */
	MainWindow mainApp;
	
	/**
	 * @function	Menu(MainWindow theMain, settings ts)
	 * @brief		Constructor. Prepares and Draws the Menu System
	 * @param[in]	theMain - The App's MainWindow
	 * @param[in]	ts - Program's Settings
	 * @scope		public
	 */	
	public Menu(MainWindow theMain, settings ts)
	{
		// A global reference should help us a little later
		this.theSettings = ts;
		this.mainApp = theMain;
		
		// We will need a set of Menus for us to Hide in our Menubar
		JMenu fileMenu = new JMenu("File");
		JMenu editMenu = new JMenu("Edit");
		JMenu viewMenu = new JMenu("View");
		JMenu toolMenu = new JMenu("Tools");
		JMenu helpMenu = new JMenu("Help");
		
		// Every Menu item has a function behind it. Here is that function
		
		openListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Used for MRU entries, whose action command is the file path.
				mainApp.handleOpenEvent(e.getActionCommand());
				globals.log.writeLine(ILogger.Severity.Debug, "Menu item [" + e.getActionCommand() + "] was pressed.");
			}
		};
		
		// recentFiles and openListener must both exist before updateMRUList runs. It clears the
		// submenu and attaches openListener to each entry.
		this.recentFiles  = new JMenu("Recent Files");
 		
		this.updateMRUList();
		
		ActionListener printListener = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				String s = e.getActionCommand();
				
				if(s.startsWith("+") || s.startsWith("-"))
				{
					s = s.substring(1);
				}
				
				mainApp.handleMenuEvent(s);
			}
		};
		
		ActionListener toolListener = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				mainApp.switchTool(e.getActionCommand());
			}
		};

		// Set up the File Menu
		for(int i = 0; i < fileItems.length; i++)
		{
			// Recent Files gets the MRU submenu, and a "_" becomes a separator
			if(fileItems[i] == "Recent Files")
			{
				// The == test matches the literal in fileItems. This loop honours the +/- prefix
				// but not |.
				fileMenu.add(this.recentFiles);
			}
			else if(fileItems[i].startsWith("_"))
			{
				fileMenu.addSeparator();
			}
			else if(fileItems[i].startsWith("+") || fileItems[i].startsWith("-"))
			{
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(fileItems[i].substring(1));
				item.addActionListener(printListener);
				
				if(fileItems[i].startsWith("+"))
				{
					item.setState(true);
				}
				else
				{
					item.setState(false);
				}
				
				fileMenu.add(item);
			}
			else
			{
				JMenuItem item = new JMenuItem(fileItems[i]);
				item.addActionListener(printListener);
				fileMenu.add(item);
			}
		}		

		if(theSettings.autoGenerateNodeLabels())
		{
			// Each checkbox starts ticked from its setting. Each click, handleMenuEvent flips the
			// setting while the box flips its own tick, so the two stay in step only because they
			// start equal.
			this.editItems[4] = "+" + this.editItems[4];
		}
		else
		{
			this.editItems[4] = "-" + this.editItems[4];
		}
		
		if(theSettings.autoGenerateTransitionLabels())
		{
			this.editItems[5] = "+" + this.editItems[5];
		}
		else
		{
			this.editItems[5] = "-" + this.editItems[5];
		}
		
		this.setupMenu(editItems, editMenu, printListener);
		
		HashMap<Integer, KeyStroke> shortcuts = new HashMap<Integer, KeyStroke>();
		// Keys are positions in viewItems: 0 Refresh, 1 Sim Iterate, 4 Reset Pan, 5 Reset Zoom, 6
		// Zoom In, 7 Zoom Out.
		shortcuts.put(0, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
		shortcuts.put(1, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0, false));
		shortcuts.put(4, KeyStroke.getKeyStroke('r'));
		shortcuts.put(5, KeyStroke.getKeyStroke('z'));
		shortcuts.put(6, KeyStroke.getKeyStroke('+'));
		shortcuts.put(7, KeyStroke.getKeyStroke('-'));
		
		if(this.theSettings.useStartAsAnchor())
		{
			this.viewItems[10] = "+" + this.viewItems[10];
		}
		else
		{
			this.viewItems[10] = "-" + this.viewItems[10];
		}
		
		if(this.theSettings.useAnchorNode())
		{
			this.viewItems[9] = "+" + this.viewItems[9];
		}
		else
		{
			this.viewItems[9] = "-" + this.viewItems[9];
			// The | goes in front of the +/- added above, giving "|+" or "|-", which is the form
			// setupMenu expects for a disabled checkbox. Swapping the order would leave a stray |
			// in the label. The start-as-anchor item starts disabled whenever the anchor node is
			// off.
			this.viewItems[10] = "|" + this.viewItems[10];
		}
		
		if(this.theSettings.showNodeLabels())
		{
			this.viewItems[13] = "+" + this.viewItems[13];
		}
		else
		{
			this.viewItems[13] = "-" + this.viewItems[13];
		}
		
		if(this.theSettings.showTransitionLabels())
		{
			this.viewItems[14] = "+" + this.viewItems[14];
		}
		else
		{
			this.viewItems[14] = "-" + this.viewItems[14];
		}
		
		this.setupMenu(viewItems, viewMenu, printListener, shortcuts);
		this.setupMenu(toolItems, toolMenu, toolListener);
		this.setupMenu(helpItems, helpMenu, printListener);
				
		this.add(fileMenu);
		this.add(editMenu);
		this.add(viewMenu);
		this.add(toolMenu);
		this.add(helpMenu);
		
	}
	
	/**
	 * @function	updateMRUList ( void )
	 * @brief		Updates the Most Recently Used Files menu using the Settings from this.theSettings
	 * @return		void
	 * @scope		public
	 */
	public void updateMRUList()
	{
		globals.log.writeLine(ILogger.Severity.Debug, "Updating MRU Menu");
		// Cleared first, so repeated calls rebuild the submenu rather than append to it.
		this.recentFiles.removeAll();
		
		if(this.theSettings.getMRUCount() == 0)
		{
			globals.log.writeLine(ILogger.Severity.Debug, "No MRU Items");
		}
		else
		{
			for(int i = 0; i < this.theSettings.getMRUCount(); i++)
			{
				// Null entries are skipped, so the submenu can hold fewer than getMRUCount items.
				if(this.theSettings.getMRUItem(i) != null)
				{
					String lItem = this.theSettings.getMRUItem(i);
					globals.log.writeLine(ILogger.Severity.Debug, "Adding MRU Item: " + lItem);
					JMenuItem item = new JMenuItem(lItem);
					item.setActionCommand(lItem);
					item.addActionListener(openListener);
					this.recentFiles.add(item);
				}
				else
				{
					globals.log.writeLine(ILogger.Severity.Debug, "MRU Item NULL");
				}
			}
		}
	}
	
	/**
	 * @function	setupMenu(String[] menuItems, JMenu menu, ActionListener act)
	 * @brief		Takes care of adding all menu items from string arrays, and giving them action listeners
	 * @param[in]	menuItems - The list of menu items
	 * @param[in]	theMenu - The menu to add these items to
	 * @param[in]	act - The click handler
	 * @return		void
	 * @scope		protected
	 */
	protected void setupMenu(String[] menuItems, JMenu theMenu, ActionListener act)
	{
		// Add each item to the menu
		for(int i = 0; i < menuItems.length; i++)
		{
			if(menuItems[i].startsWith("_"))
			{
				theMenu.addSeparator();
			}
			else if(menuItems[i].startsWith("+") || menuItems[i].startsWith("-") || menuItems[i].startsWith("|+") || menuItems[i].startsWith("|-"))
			{
				JCheckBoxMenuItem item;
				
				if(menuItems[i].startsWith("|+") || menuItems[i].startsWith("|-"))
				{
					item = new JCheckBoxMenuItem(menuItems[i].substring(2));					
				}
				else
				{
					// A "|+" or "|-" prefix is two characters and a plain +/- is one, so the cut
					// differs. The cut label is a new String, which is why handleMenuEvent matches
					// checkbox names with startsWith rather than ==.
					item = new JCheckBoxMenuItem(menuItems[i].substring(1));
				}

				item.addActionListener(act);
				
				if(menuItems[i].startsWith("+") || menuItems[i].startsWith("|+"))
				{
					item.setState(true);
				}
				else if(menuItems[i].startsWith("-") || menuItems[i].startsWith("|-"))
				{
					item.setState(false);
				}
				
				// A disabled item keeps its listener but sends no events while disabled.
				if(menuItems[i].startsWith("|"))
				{	
					item.setEnabled(false);
				}				
				theMenu.add(item);
			}
			else
			{
				JMenuItem item;
				
				// A plain item may carry | alone to start disabled.
				if(menuItems[i].startsWith("|"))
				{
					item = new JMenuItem(menuItems[i].substring(1));
					item.setEnabled(false);
				}
				else
				{
					item = new JMenuItem(menuItems[i]);
				}
				item.addActionListener(act);
				theMenu.add(item);
			}
		}
	}

	/**
	 * @function	setupMenu(String[] menuItems, JMenu menu, ActionListener act, HashMap<Integer, KeyStroke> shortcutKeys)
	 * @brief		Takes care of adding all menu items from string arrays, and giving them action listeners
	 * @param[in]	menuItems - The list of menu items
	 * @param[in]	theMenu - The menu to add these items to
	 * @param[in]	act - The click handler
	 * @param[in]	shortcutKeys - Accelerator keys, indexed by item position in menuItems
	 * @return		void
	 * @scope		protected
	 */
	protected void setupMenu(String[] menuItems, JMenu theMenu, ActionListener act, HashMap<Integer, KeyStroke> shortcutKeys)
	{
		// Add each item to the menu
		for(int i = 0; i < menuItems.length; i++)
		{
			if(menuItems[i].startsWith("_"))
			{
				theMenu.addSeparator();
			}
			else if(menuItems[i].startsWith("+") || menuItems[i].startsWith("-") || menuItems[i].startsWith("|+") || menuItems[i].startsWith("|-"))
			{
				JCheckBoxMenuItem item;
				
				if(menuItems[i].startsWith("|+") || menuItems[i].startsWith("|-"))
				{
					item = new JCheckBoxMenuItem(menuItems[i].substring(2));					
				}
				else
				{
					item = new JCheckBoxMenuItem(menuItems[i].substring(1));
				}

				item.addActionListener(act);
				if(menuItems[i].startsWith("+") || menuItems[i].startsWith("|+"))
				{
					item.setState(true);
				}
				else if(menuItems[i].startsWith("-") || menuItems[i].startsWith("|-"))
				{
					item.setState(false);
				}
				
				if(menuItems[i].startsWith("|"))
				{	
					item.setEnabled(false);
				}				
				
				// Accelerators are looked up by array position, so separators count toward the
				// index.
				if(shortcutKeys.containsKey(i))
				{
					item.setAccelerator(shortcutKeys.get(i));
				}				

				theMenu.add(item);
			}
			else
			{
				JMenuItem item;
				
				item = new JMenuItem(menuItems[i]);
				
				item.addActionListener(act);
				if(shortcutKeys.containsKey(i))
				{
					item.setAccelerator(shortcutKeys.get(i));
				}				
				
				theMenu.add(item);
			}
		}
	}	
}
