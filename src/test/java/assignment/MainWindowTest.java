/*
 * Drives MainWindow through its handlers: handleOpenEvent, handleMenuEvent with a menu item's
 * text, and inputNew. The tests check the window title, currentLTS and the view's LTS, the
 * recent-files menu and the view's last message title. Each test gets a fresh window built from
 * default settings, and close disposes of it afterwards. choose replaces main.jfc so that menu
 * items which ask for files run without a user.
 */
package assignment;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the jobs that MainWindow joins together. They open a window, so they need a display
 * (xvfb-run on a machine without one).
 */
public class MainWindowTest
{
	@TempDir
	Path dir;
	
	MainWindow main;
	
	@BeforeEach
	public void open()
	{
		main = new MainWindow(new settings());
	}
	
	@AfterEach
	public void close()
	{
		main.window.dispose();
	}
	
	/**
	 * Makes the open dialog pick the given files in turn, and cancel once they run out.
	 */
	void choose(Path... files)
	{
		// The iterator lives across calls, so each dialog shown uses up one file.
		Iterator<Path> next = List.of(files).iterator();
		main.jfc = new JFileChooser()
		{
			@Override
			public int showOpenDialog(Component parent)
			{
				// Running out gives a cancel, so a test can cancel a later dialog in a sequence.
				if(!next.hasNext()) return CANCEL_OPTION;
				setSelectedFile(next.next().toFile());
				return APPROVE_OPTION;
			}
		};
	}
	
	@Test
	public void startsWithABlankLTS()
	{
		assertEquals("LTS Spring Embedder v0.5 - [Untitled]", main.window.getTitle());
		assertTrue(main.theView.getLTS().getNodes().isEmpty());
		// An empty file name is what the title shows as Untitled.
		assertEquals("", main.currentLTS.getFileName());
	}
	
	@Test
	public void openingAFileShowsItsLTS() throws Exception
	{
		Path file = dir.resolve("a.lts");
		// lone appears only through its placeholder, yet it still counts as the third node.
		Files.writeString(file, "s0\ns0,a,s1\nlone,,\n");
		main.handleOpenEvent(file.toString());
		
		assertEquals("LTS Spring Embedder v0.5 - [" + file + "]", main.window.getTitle());
		assertSame(main.currentLTS, main.theView.getLTS());
		assertEquals(3, main.theView.getLTS().getNodes().size());
		assertTrue(main.theView.nodeMap.containsKey("lone"));
		// Item 4 of the first menu is taken to be the recent-files submenu.
		JMenu recent = (JMenu) main.theMenu.getMenu(0).getItem(4);
		assertEquals(file.toString(), recent.getItem(0).getText());
	}
	
	@Test
	public void openingAnInvalidFileShowsAnError() throws Exception
	{
		Path file = dir.resolve("bad.lts");
		// The first line holds a comma, so LTS.parse returns null and the load fails.
		Files.writeString(file, "a,b\n");
		LTS before = main.currentLTS;
		main.handleOpenEvent(file.toString());
		
		assertEquals("ERROR!", main.theView.messageTitle);
		assertEquals(0, main.theSettings.getMRUCount());
		assertSame(before, main.currentLTS);
	}
	
	@Test
	public void composeAndCompareStopWhenAFileDoesNotLoad() throws Exception
	{
		Path good = dir.resolve("a.lts");
		Files.writeString(good, "s0\ns0,a,s1\n");
		Path bad = dir.resolve("bad.lts");
		Files.writeString(bad, "a,b\n");
		main.handleOpenEvent(good.toString());
		LTS first = main.currentLTS;
		
		choose(bad);
		main.handleMenuEvent("Compose with...");
		assertSame(first, main.currentLTS);
		assertSame(first, main.theView.getLTS());
		
		// A folder cannot be read as a file.
		choose(dir, good);
		main.handleMenuEvent("Compare...");
		assertEquals("ERROR!", main.theView.messageTitle);
		assertSame(first, main.currentLTS);
		
		// The second dialog is cancelled, so the first file is not compared with itself.
		choose(good);
		main.handleMenuEvent("Compare...");
		assertNotEquals("LTS Compare", main.theView.messageTitle);
		assertEquals(good.toString(), main.currentLTS.getFileName());
	}
	
	@Test
	public void aFailedSaveIsShown()
	{
		main.inputNew("s\ns,a,t\n");
		// The folder gone does not exist, so writing the file throws.
		main.currentLTS.setFileName(dir.resolve("gone").resolve("x.lts").toString());
		main.handleMenuEvent("Save");
		assertEquals("ERROR!", main.theView.messageTitle);
	}
	
	@Test
	public void inputNewShowsTheTypedLTS()
	{
		main.inputNew("n0\nn0,go,n1\n");
		assertEquals("LTS Spring Embedder v0.5 - [Untitled]", main.window.getTitle());
		assertEquals("n0", main.theView.getLTS().getStartNode().getNodeName());
		assertTrue(main.theView.nodeMap.containsKey("n1"));
		
		LTS before = main.currentLTS;
		// A comma on the first line makes the typed text no LTS.
		main.inputNew("n0,go\n");
		assertEquals("ERROR!", main.theView.messageTitle);
		assertSame(before, main.currentLTS);
	}
	
	@Test
	public void simplifyAndShowColoursWorkOnTheViewedLTS() throws Exception
	{
		Path file = dir.resolve("s.lts");
		// t and u both stop after a, so colorLTS gives them one colour. Simplify then merges them,
		// leaving s and one end node.
		Files.writeString(file, "s\ns,a,t\ns,a,u\n");
		main.handleOpenEvent(file.toString());
		main.handleMenuEvent("Show Colours");
		assertEquals(main.theView.nodeColors.get(new LTSNode("t")), main.theView.nodeColors.get(new LTSNode("u")));
		assertNotEquals(main.theView.nodeColors.get(new LTSNode("s")), main.theView.nodeColors.get(new LTSNode("t")));
		
		main.handleMenuEvent("Simplify");
		assertEquals(2, main.currentLTS.getNodes().size());
		assertEquals(file.toString(), main.currentLTS.getFileName());
		assertSame(main.currentLTS, main.theView.getLTS());
	}
}
