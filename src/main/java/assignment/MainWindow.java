package assignment;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import logging.ConsoleLogger;
import logging.DebugConsoleLogger;
import logging.DebugLogger;
import logging.ILogger;
import logging.Logger;
import logging.NullLogger;

/**
 * @file		MainWindow.java 
 * @class		MainWindow
 * @brief		This class represents the main window of the program. In fact,
 *              it spends most of its time passing button clicks on like a
 *              glorified Event sink
 * @namespace	assignment
 * 
 */
public class MainWindow implements ActionListener, WindowListener
{
	/**
	 * @property	window
	 * @var			JFrame window
	 * @brief		The window that we will be hosting the show out of
	 * @scope		protected
	 */
	protected JFrame window;
	
	/**
	 * @property	theView
	 * @var			ForceLTSView theView
	 * @brief		The active Viewer
	 * @scope		protected
	 */
	protected ForceLTSView theView;
	
	/**
	 * @property	currentLTS
	 * @var			LTS currentLTS
	 * @brief		The currently loaded LTS that we are working with
	 * @scope		protected
	 */
	protected LTS currentLTS;
	
	/**
	 * @property	jfc
	 * @var			JFileChooser
	 * @brief		The file chooser used for the open and save dialogs
	 * @scope		protected
	 */
	protected JFileChooser jfc;
	
	/**
	 * @property	theMenu
	 * @var			Menu
	 * @brief		The Main Menu!
	 * @scope		protected
	 */
	protected Menu theMenu;
	
	/**
	 * @property	theSettings
	 * @var			settings
	 * @brief		The application's settings
	 * @scope		protected
	 */
	protected settings theSettings;
	
	/**
	 * @property	invalidLTSMessage
	 * @var			String
	 * @brief		The message shown for a file or text that is not a valid LTS
	 * @scope		private static const
	 */
	private static final String invalidLTSMessage = "The selected file does not appear to be a valid LTS. Please try again with a different file.";
		
	/**
	 * @function	MainWindow()
	 * @brief		Constructor for our main window. This creates everything we need for the App
	 * @param[in] ts - The program's settings
	 * @scope		public
	 */
	public MainWindow(settings ts)
	{
		this.theSettings = ts;
		
		// The Main Window, and all its related stuff
		this.window = new JFrame(globals.getAppNameString());
		// Window listeners run before the default close operation. windowClosing calls exit(), so
		// settings are saved before EXIT_ON_CLOSE would end the process.
		this.window.addWindowListener(this);
		this.window.setSize(800, 600);
		this.window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Simples! Its a FileChooser.
		this.jfc = new JFileChooser();
		
		// new File(null) throws, hence the null check.
		if(theSettings.getDialogLocation() != null)
		{
			this.jfc.setCurrentDirectory(new File(theSettings.getDialogLocation()));
		}
		
		// The Main Menu
		this.theMenu = new Menu(this, theSettings);
		
		// Now setup the Window and add everything into it
		this.window.setLayout(new BorderLayout());
		this.window.setJMenuBar(this.theMenu);
		
		// The work area, and part of our program where we actually have to do Real Work
		this.theView = new ForceLTSView(theSettings);
		this.window.add(this.theView, BorderLayout.CENTER);
		
		// our, erm exciting button bar
		JToolBar tb = new JToolBar("Exciting buttons of doom");
		
		// Toolbar buttons go through actionPerformed, which maps their labels to menu names.
		this.addTBButtons(tb);
		this.window.add(tb, BorderLayout.PAGE_START);
		
		// Finally, draw and show it.
		this.window.setVisible(true);
		
		// Start with a blank LTS
		globals.log.writeLine("Autocreating LTS");
		// Runs after theView is created, since fileNew hands the blank LTS to the view. The title
		// starts as "Untitled".
		this.fileNew();
	}
	
	/**
	 * @function	addTBButtons
	 * @brief		Adds some exciting buttons to the toolbar
	 * @param[in]	tb - The toolbar to add them to
	 * @return		void
	 * @scope		public
	 */
	public void addTBButtons(JToolBar tb)
	{
		JButton button = null;
		
		button = new JButton();
		button.setText("Open");
		button.addActionListener(this);
		tb.add(button);
		
		button = new JButton();
		button.setText("Compose");
		button.addActionListener(this);
		tb.add(button);
		
		button = new JButton();
		button.setText("Reach");
		button.addActionListener(this);
		tb.add(button);
		
		button = new JButton();
		button.setText("Redraw");
		button.addActionListener(this);
		tb.add(button);
				
		button = new JButton();
		button.setText("Iterate");
		button.addActionListener(this);
		tb.add(button);
		
		button = new JButton();
		button.setText("Reset Layout");
		button.addActionListener(this);
		tb.add(button);
	}
	
	/**
	 * @function	actionPerformed ( void )
	 * @brief		Handle toolbar button presses by passing them on as menu events
	 * @param[in]	event - ActionEvent - Event data
	 * @return		void
	 */
	public void actionPerformed(ActionEvent event)
	{
		String s = event.getActionCommand();
		
		// Labels are compared with ==. This matches because getActionCommand hands back the
		// literal given to setText in addTBButtons; a label built at run time would not match. The
		// ifs are not chained, but the labels are distinct, so at most one fires.
		if(s == "Open")
		{
			this.handleMenuEvent("Open...");
		}
		
		if(s == "Compose")
		{
			this.handleMenuEvent("Compose with...");
		}
		
		if(s == "Reach")
		{
			this.handleMenuEvent("Parallel Reach...");
		}
		
		if(s == "Parallel Reach...")
		{
			this.handleMenuEvent("Parallel Reach...");
		}
		
		if(s == "Redraw")
		{
			this.handleMenuEvent("Refresh");
		}
		
		if(s == "Iterate")
		{
			this.handleMenuEvent("Sim Iterate");
		}
		
		if(s == "Reset Layout")
		{
			this.handleMenuEvent(s);
		}
	}
	
	/**
	 * @function	handleMenuEvent
	 * @brief		Handle menu presses
	 * @param[in]	MenuItemPressed - A string from the menu event
	 * @return		void
	 * @scope		public
	 */
	public void handleMenuEvent(String MenuItemPressed)
	{
		// Names are matched with ==, so a branch fires only for the literal text given to the menu
		// item or forwarded by actionPerformed. An unmatched name falls through to the error log
		// at the end.
		if(MenuItemPressed == "New")
		{
			this.fileNew();
		}
		else if(MenuItemPressed == "Input New")
		{
			// The LTS is typed in the text form of LTS files. Cancel changes nothing.
			JTextArea text = new JTextArea(15, 40);
			if(JOptionPane.showConfirmDialog(this.window, new JScrollPane(text), "Input New", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
				this.inputNew(text.getText());
			}
		}
		else if(MenuItemPressed == "Open...")
		{
			this.fileOpen();
		}
		
		else if(MenuItemPressed == "Compare...")
		{
			// Each fileOpen replaces currentLTS and the view. If a dialog is cancelled or its file
			// does not load, nothing is compared.
			if(!this.fileOpen())
			{
				return;
			}
			LTS lts1 = this.currentLTS;
			if(!this.fileOpen())
			{
				return;
			}
			LTS lts2 = this.currentLTS;
			
			// The view is reset to a blank LTS, so neither compared LTS stays loaded.
			this.fileNew();
			boolean result = LTS.bisimEquals(lts1, lts2);
			
			String title = "LTS Compare";
			String msg = null;
			
			if(result)
			{
				msg = "The two selected LTS are equivalent or equal.";
			}
			
			else
			{
				msg = "The two selected LTS are not equivalent or equal.";
			}
			
			this.theView.showMessage(title, msg);
		}
		else if(MenuItemPressed == "Save")
		{
			this.fileSave();
		}
		else if(MenuItemPressed == "Save As...")
		{
			this.fileSaveAs();
		}
		else if(MenuItemPressed == "Compose with...")
		{
			this.editCompose();
		}
		else if(MenuItemPressed == "Parallel Reach...")
		{
			this.editParallelReach();
		}
		
		else if (MenuItemPressed == "Simplify") {
			// The result replaces currentLTS; the view is given it and set up again before
			// rendering.
			currentLTS = LTS.simplify(currentLTS);
			theView.setLTS(currentLTS);
			theView.setup();
			theView.renderLTS();
		}
		else if(MenuItemPressed == "Exit")
		{
			this.exit();
		}
		else if(MenuItemPressed == "Refresh")
		{
			this.updateDisplay();
		}
		else if(MenuItemPressed == "Sim Iterate")
		{
			this.iterate();
		}
		else if(MenuItemPressed == "Reset Layout")
		{
			this.resetLayout();
		}
		else if(MenuItemPressed.startsWith("Reset Pan"))
		{
			// From here on, names are matched with startsWith. Checkbox items carry a label cut
			// out with substring, a new String that == would not match.
			this.theView.resetTranslation();
		}
		else if(MenuItemPressed.startsWith("Reset Zoom"))
		{
			this.theView.resetZoom();
		}
		else if(MenuItemPressed.startsWith("Zoom In"))
		{
			this.theView.increaseZoom();
		}
		else if(MenuItemPressed.startsWith("Zoom Out"))
		{
			this.theView.decreaseZoom();
		}
		else if(MenuItemPressed.startsWith("Use Anchor Node"))
		{
			// The checkbox has already toggled its own tick. Flipping the setting keeps the two in
			// step, and reloadSettings makes the view pick up the change.
			this.theSettings.setUseAnchorNode(!this.theSettings.useAnchorNode());
			this.theView.reloadSettings();
		}
		else if(MenuItemPressed.startsWith("Use Start Node As Anchor"))
		{
			this.theSettings.setUseStartAsAnchor(!this.theSettings.useStartAsAnchor());
			this.theView.reloadSettings();
		}
		else if(MenuItemPressed.startsWith("Show Colours"))
		{
			this.theView.showColors();
		}
		else if(MenuItemPressed.startsWith("Show Node Labels"))
		{
			this.theSettings.showNodeLabels(!this.theSettings.showNodeLabels());
			this.theView.repaint();
		}
		else if(MenuItemPressed.startsWith("Show Transition Labels"))
		{
			this.theSettings.showTransitionLabels(!this.theSettings.showTransitionLabels());
			this.theView.repaint();
		}
		else if(MenuItemPressed.startsWith("Auto-Generate Node Labels"))
		{
			this.theSettings.autoGenerateNodeLabels(!this.theSettings.autoGenerateNodeLabels());
		}
		else if(MenuItemPressed.startsWith("Auto-Generate Transition Labels"))
		{
			this.theSettings.autoGenerateTransitionLabels(!this.theSettings.autoGenerateTransitionLabels());
		}
		else if(MenuItemPressed == "About")
		{
			this.theView.showMessage("About " + globals.getAppNameString(), "A simple COMP242 assignment that lived too long. \n      (C) Copyright Sam Example, 2007, 2008, 2009, 2010. \n \n \nLicensed under the GNU GPL v2 or later");
		}
		else if(MenuItemPressed == "Help")
		{
			this.theView.showMessage("Help", "There isnt any user manual available at this stage. For basic usage information, see the README file that came with this program.");
		}
		else
		{
			globals.log.writeLine(ILogger.Severity.Error, "Unknown menu event name \"" + MenuItemPressed + "\"");
		}
		
	}
	
	/**
	 * @function	switchTool
	 * @brief		Called when someone changes the tool
	 * @param[in]	ToolName - The new tool's name
	 * @return		void
	 * @scope		public
	 */
	public void switchTool(String ToolName)
	{
		// Unknown names fall back to tool 0. The == match works for the literal labels in
		// Menu.toolItems, which arrive here unchanged as action commands.
		if(ToolName == "Select")
		{
			this.theView.setTool(1);
		}
		else if(ToolName == "Set Start Node")
		{
			this.theView.setTool(2);
		}
		else if(ToolName == "Add Node")
		{
			this.theView.setTool(3);
		}
		else if(ToolName == "Add Transition")
		{
			this.theView.setTool(4);
		}
		else if(ToolName == "Remove Node")
		{
			this.theView.setTool(5);
		}
		else if(ToolName == "Remove Transition")
		{
			this.theView.setTool(6);
		}
		else if(ToolName == "Move Node")
		{
			this.theView.setTool(7);
		}
		else if(ToolName == "Deselect")
		{
			this.theView.setTool(8);
		}
		else
		{
			this.theView.setTool(0);
		}
		
	}
	
	/**
	 * @function	handleOpenEvent
	 * @brief		(Tries to?) load a specified LTS file into memory
	 * @param[in]	FileName - Path to the file to open
	 * @return		void
	 * @scope		public
	 */
	public void handleOpenEvent(String FileName)
	{
		try
		{
			this.theView.showMessage("Loading...", "The LTS is currently loading. This could take a while depending on the number of nodes in the LTS.");
			LTS lts = LTS.load(FileName);
			
			// currentLTS and the view keep the previous LTS. Returning early skips hideMessage, so
			// the error message stays visible.
			if(lts == null)
			{
				this.theView.showMessage("ERROR!", invalidLTSMessage);
				return;
			}
			
			this.currentLTS = lts;
			updateTitle(FileName);
			
			this.theView.showMessage("Configuring...", "The LTS has been loaded into memory. The LTS Renderer is now being configured. This could take a very long time if the LTS is very large.");
			// The file joins the MRU list only after it has loaded as a valid LTS.
			this.theSettings.addMRUItem(FileName);
			this.theMenu.updateMRUList();
			
			this.theView.setLTS(this.currentLTS);
			this.theView.setup();
		}
		catch (IOException e)
		{
			// currentLTS keeps its previous value when load throws. As with an invalid file, the
			// error message stays visible.
			globals.log.writeLine(ILogger.Severity.Error, "File load failed: IO Exception");
			this.theView.showMessage("ERROR!", "File load failed: " + e.toString());
			return;
		}
		
		this.theView.hideMessage();
	}
	
	/**
	 * @function	fileNew
	 * @brief		Creates a new blank LTS
	 * @return		void
	 * @scope		private
	 */
	private void fileNew()
	{
		globals.log.writeLine("Creating new LTS...");
		this.fileNew(new LTS());
	}
	
	/**
	 * @function	fileNew
	 * @brief		Shows the given LTS as a new, untitled LTS
	 * @param[in]	lts - The LTS to show
	 * @return		void
	 * @scope		private
	 */
	private void fileNew(LTS lts)
	{
		this.currentLTS = lts;
		updateTitle("Untitled");
		
		this.theView.setLTS(this.currentLTS);
		this.theView.setup();				
	}
	
	/**
	 * @function	inputNew
	 * @brief		Shows an LTS typed in the text form of LTS files as a new LTS
	 * @param[in]	text - The typed LTS
	 * @return		void
	 * @scope		package
	 */
	void inputNew(String text)
	{
		LTS lts = LTS.parse(text);
		
		if(lts == null)
		{
			this.theView.showMessage("ERROR!", invalidLTSMessage);
			return;
		}
		
		this.fileNew(lts);
	}
	
	/**
	 * @function	editCompose
	 * @brief		Compose two LTS together
	 * @return		void
	 * @scope		private
	 * @note		Prompts for the second LTS file and the sync set
	 */
	private void editCompose()
	{
		// Keep the first LTS before fileOpen replaces currentLTS and the view.
		LTS lts1 = this.currentLTS;
		
		// Cancelling the dialog, or a file that does not load, leaves currentLTS and the view on lts1.
		if(!this.fileOpen())
		{
			globals.log.writeLine("Compose Canceled by user");
			return;
		}
		
		// The second LTS takes lts1's file name. The title and a later plain Save therefore point
		// at the first file.
		this.currentLTS.setFileName(lts1.getFileName());
		this.updateTitle(this.currentLTS.getFileName());
		
		LTS lts2 = this.currentLTS;
		
		// showInputDialog returns null on cancel. The value is passed to composeA unchanged.
		String SyncSet = JOptionPane.showInputDialog("Enter Sync Set:");
		
		this.currentLTS = LTS.composeA(lts1, lts2, SyncSet);
		
		// The composed result also keeps lts1's file name.
		this.currentLTS.setFileName(lts1.getFileName());
		this.updateTitle(this.currentLTS.getFileName());
		
		this.theView.setLTS(this.currentLTS);
		this.theView.setup();
	}

	/**
	 * @function	editParallelReach
	 * @brief		Parallel Reach two LTS together
	 * @return		void
	 * @scope		private
	 * @note		Prompts for the second LTS file and the sync set
	 */
	private void editParallelReach()
	{
		// Keep the first LTS before fileOpen replaces currentLTS and the view.
		LTS lts1 = this.currentLTS;
		
		if(!this.fileOpen())
		{
			globals.log.writeLine("Parallel Reach Canceled by user");
			return;
		}
		
		// The second LTS takes lts1's file name, as in editCompose.
		this.currentLTS.setFileName(lts1.getFileName());
		this.updateTitle(this.currentLTS.getFileName());
		
		LTS lts2 = this.currentLTS;
		
		// Null on cancel; passed to Parallel_ReachA unchanged.
		String SyncSet = JOptionPane.showInputDialog("Enter Sync Set:");
		
		this.currentLTS = LTS.Parallel_ReachA(lts1, lts2, SyncSet);
		
		this.currentLTS.setFileName(lts1.getFileName());
		this.updateTitle(this.currentLTS.getFileName());
		
		this.theView.setLTS(this.currentLTS);
		this.theView.setup();
	}
	
	/**
	 * @function	fileOpen
	 * @brief		Open an LTS file
	 * @return		True if a file was selected and loaded. False if cancelled or not loaded.
	 * @scope		private
	 */
	private boolean fileOpen()
	{
		// Reapplied before every dialog so it opens in the stored location.
		if(this.theSettings.getDialogLocation() != null)
		{
			this.jfc.setCurrentDirectory(new File(this.theSettings.getDialogLocation()));
		}
		
		int returnVal = this.jfc.showOpenDialog(this.jfc);
		// The directory is recorded even when the dialog is cancelled.
		this.theSettings.setLastDirectory(this.jfc.getCurrentDirectory().toString());
		
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = this.jfc.getSelectedFile();
			
			// handleOpenEvent replaces currentLTS only when the file loads.
			LTS previous = this.currentLTS;
			this.handleOpenEvent(file.getAbsolutePath());
			return this.currentLTS != previous;
		}
		else
		{
			globals.log.writeLine("File open operation canceled by user.");
		}
		
		return false;
	}
	
	/**
	 * @function	fileSave
	 * @brief		Save changes to the current LTS
	 * @return		void
	 * @scope		private
	 */
	private void fileSave()
	{
		if(this.currentLTS.getFileName() == "")
		{
			this.fileSaveAs();
			return;
		}
		
		try
		{
			// The view's changes are flushed before the LTS is saved, in both save paths.
			this.theView.flushChanges();
			this.currentLTS.save();
		}
		catch (IOException e)
		{
			globals.log.writeLine("File Save failed: " + e.toString());
			this.theView.showMessage("ERROR!", "File Save failed: " + e.toString());
		}
	}
	
	/**
	 * @function	fileSaveAs
	 * @brief		Save changes to the current LTS to a diffrent file
	 * @return		void
	 * @scope		private
	 */
	private void fileSaveAs()
	{
		if(this.theSettings.getDialogLocation() != null)
		{
			this.jfc.setCurrentDirectory(new File(this.theSettings.getDialogLocation()));
		}
		
		int returnVal = this.jfc.showSaveDialog(this.jfc);
		this.theSettings.setLastDirectory(this.jfc.getCurrentDirectory().toString());

		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = this.jfc.getSelectedFile();
			
			try
			{
				this.theView.flushChanges();
				// The MRU list and title change only if the save did not throw.
				this.currentLTS.save(file.getAbsolutePath());
				this.theSettings.addMRUItem(file.getAbsolutePath());
				this.theMenu.updateMRUList();
				this.updateTitle(file.getAbsolutePath());
			}
			catch (IOException e)
			{
				globals.log.writeLine(ILogger.Severity.Error, "File Save failed: " + e.toString());
				this.theView.showMessage("ERROR!", "File Save failed: " + e.toString());
			}
		
		}
		else
		{
			globals.log.writeLine("File save operation canceled by user.");
		}
	}

	/**
	 * @function	exit ( void )
	 * @brief		Saves the settings and quits the program
	 * @return		void
	 * @scope		private
	 */
	private void exit()
	{
		// Settings are saved first. System.exit ends the process, so nothing after it runs.
		this.theSettings.saveSettings();
		
		System.out.println("Application terminated by user.");
		System.exit(0);
	}
	
	/**
	 * @function	resetLayout()
	 * @brief		Resets the layout of the graph
	 * @return		void
	 * @scope		private
	 */
	private void resetLayout()
	{
		// Make sure everything is set up, and then repaint it.
		this.theView.setup();
		this.theView.repaint();
	}
	
	/**
	 * @function	updateDisplay()
	 * @brief		Just a wrapper to call the view's renderLTS
	 * @return		void
	 * @scope		private
	 */
	private void updateDisplay()
	{
		globals.log.writeLine("Updating display...");
		this.theView.renderLTS();
		globals.log.writeLine("Display updated.");
	}
	
	/**
	 * @function	updateTitle(String addition)
	 * @brief		Sets the window title to the application's name followed by " - [addition]"
	 * @param[in]	addition - String to add after application name
	 * @return		void
	 * @scope		private
	 */
	private void updateTitle(String addition)
	{
		// Example: "LTS Spring Embedder v0.5 - [Untitled]".
		this.window.setTitle(globals.getAppNameString() + " - [" + addition + "]");
	}
	
	/**
	 * @function	void iterate ( void )
	 * @brief		Runs one iteration of the layout simulation in the view
	 * @scope		private
	 */
	private void iterate()
	{
		this.theView.iterate();
	}
	
	/**
	 * @function  	windowClosing(WindowEvent event)
	 * @brief     	Called when the window is closed. Quit gracefully
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */	
	public void windowClosing(WindowEvent event)
	{
		this.exit();
	}
	
	/**
	 * @function  	windowOpened(WindowEvent event)
	 * @brief     	Called when the window is Opened.
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowOpened(WindowEvent event)
	{
	}
	
	/**
	 * @function  	windowClosed(WindowEvent event)
	 * @brief     	Called when the window is Closed.
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowClosed(WindowEvent event)
	{
	}
	
	/**
	 * @function  	windowIconified(WindowEvent event)
	 * @brief     	Called when the window is minimised.
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowIconified(WindowEvent event)
	{
	}
	
	/**
	 * @function  	windowDeiconified(WindowEvent event)
	 * @brief     	Called when the window is restored.
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowDeiconified(WindowEvent event)
	{
	}
	
	/**
	 * @function  	windowActivated(WindowEvent event)
	 * @brief     	Called when the window is made active.
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowActivated(WindowEvent event)
	{
	}
	
	/**
	 * @function  	windowDeactivated(WindowEvent event)
	 * @brief     	Called when the window is made inactive
	 * @param[in]  	event - The event data
	 * @return    	void
	 * @scope     	public
	 */
	public void windowDeactivated(WindowEvent event)
	{
	}

	/**
	 * @function  	main(String[] args)
	 * @brief       Ye ol' main function. -Everything- starts from here!
	 * @param[in]   args - The command line args
	 * @return    	void
	 * @scope     	public, static
	 */
	public static void main(String[] args)
	{
		System.out.println(globals.getAppNameString() + "\n     (C) Copyright Sam Example, 2007, 2008, 2009, 2010");
		
		System.out.println("\nProgram Starting...");
		
		// Until the switch below, logging goes to the DebugConsoleLogger that globals starts with.
		settings theSettings = new settings();
		
		try
		{
			theSettings.loadSettings(globals.settingsFileName);
		}
		catch(Exception e)
		{
			// Settings file not found, so save the defaults and load them again
			globals.log.writeLine(ILogger.Severity.Warning, "Settings file not found. Attempting to save default settings to create it.");
			// If the retry also fails, its stack trace is printed and startup continues with the
			// settings object as it stands.
			theSettings.saveSettings();
			
			try
			{
				theSettings.loadSettings(globals.settingsFileName);
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		
		// Types 0 to 4 pick a logger; any other value gets DebugConsoleLogger, the same as 0.
		switch(theSettings.getLoggerType())
		{
			case 0:
				globals.log = new DebugConsoleLogger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using DebugConsoleLogger");
				break;
			case 1:
				globals.log = new ConsoleLogger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using ConsoleLogger");
				break;
			case 2:
				globals.log = new NullLogger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using NullLogger");
				break;
			case 3:
				globals.log = new Logger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using Logger");
				break;
			case 4:
				globals.log = new DebugLogger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using DebugLogger");
				break;
			default:
				globals.log = new DebugConsoleLogger();
				globals.log.writeLine(ILogger.Severity.Debug, "Using DebugConsoleLogger");
				break;
		}
		
		try
		{
			// A failed open is printed and startup continues.
			globals.log.open(theSettings.getLogFile());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// MainWindow will handle all further Creation
		new MainWindow(theSettings);
	}
}
