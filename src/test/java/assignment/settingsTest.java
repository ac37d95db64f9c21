package assignment;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Tests of the settings file. The tests run in target/, so the ".settings" they write stays there.
 */
public class settingsTest
{
	@Test
	public void recentFilesSurviveSaveAndLoad() throws Exception
	{
		settings s = new settings();
		for(String f : new String[] {"a", "b", "c", "d", "e", "f", "c"}) s.addMRUItem(f);
		s.saveSettings();
		
		settings loaded = new settings();
		loaded.loadSettings(globals.settingsFileName);
		// Most recent first, at most five, a repeat moved to the front.
		assertEquals(5, loaded.getMRUCount());
		String[] expected = {"c", "f", "e", "d", "b"};
		for(int i = 0; i < 5; i++) assertEquals(expected[i], loaded.getMRUItem(i));
	}
	
	@Test
	public void theLogTypeSurvivesSaveAndLoad() throws Exception
	{
		for(int type = 0; type <= 4; type++)
		{
			settings s = new settings();
			s.setLoggerType(type);
			s.saveSettings();
			
			settings loaded = new settings();
			loaded.loadSettings(globals.settingsFileName);
			assertEquals(type, loaded.getLoggerType());
		}
	}
}
