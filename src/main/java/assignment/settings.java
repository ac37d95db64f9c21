/*
 * Keeps the application's user preferences (logger choice, log file, dialog directories, label and
 * anchor display flags) and a most-recently-used list in memory, and moves them to and from a
 * plain-text "Key: value" file. loadSettings reads a file line by line and overwrites whichever
 * fields its keys match, appending any MRU block it finds. saveSettings writes every field back in
 * a format loadSettings accepts, so a save followed by a load restores the same values. The MRU
 * list is kept with the newest entry first by addMRUItem.
 */
package assignment;

public class settings {
    
   /**
    * Path that saveSettings writes to; loadSettings reads from its own argument instead, so the
    * two paths can differ.
    */
   private String SettingsFile = ".settings";

   /**
    * Newest entry at index 0; addMRUItem keeps it free of duplicates and no longer than
    * globals.MRUSize.
    */
   private java.util.ArrayList<String> MRUList = new java.util.ArrayList<>();
    
   /**
    * Numeric code for the logger kind, matching the names in loadSettings and saveSettings (0
    * DebugConsoleLogger, 1 ConsoleLogger, 2 NullLogger, 3 Logger, 4 DebugLogger).
    */
   private int LoggerType = 0;
   private String logFile = "log.txt";
   private String defaultDialogLocation = "";
   private String previousDialogLocation = "";
   private boolean showNodeLabels = true;
   private boolean showTransitionLabels = true;
   private boolean autogenerateNodeLabels = false;
   private boolean autogenerateTransitionLabels = false;
   private boolean useAnchorNode = true;
   private boolean useStartAsAnchor = false;
    
   /**
    * Keys are matched case-insensitively, but string values keep the line's original case; only
    * the boolean values are lowercased before testing. Lines starting with "#" are skipped, and
    * lines with unknown keys are ignored. Fields whose keys are absent keep their current values,
    * and MRU entries are appended to the list already held.
    */
   public void loadSettings(String settingsFile) throws java.io.IOException
   {        
        globals.log.writeLine("Attempting to load Settings File  \"" + settingsFile + "\"");
        LTS theLTS = new LTS();
        theLTS.setFileName(settingsFile);
        java.io.FileInputStream fin = new java.io.FileInputStream(settingsFile);
        java.io.BufferedReader breader = new java.io.BufferedReader(new java.io.InputStreamReader(fin));
        String curlin;

        curlin = breader.readLine();
        
        while (curlin != null)
        { 
            if (!curlin.startsWith("#")) // Ignore comment line
            {
            if (curlin.toLowerCase().startsWith("logtype: "))
            {
                // The offset 9 is the length of "logtype: ", so ltype is everything after the
                // separator, e.g. "LogType: NullLogger" gives "NullLogger" and code 2.
                String ltype = curlin.substring(9);
                if (ltype.startsWith("DebugConsoleLogger"))
                    LoggerType = 0;
                else if (ltype.startsWith("ConsoleLogger"))
                    LoggerType = 1;
                else if (ltype.startsWith("NullLogger"))
                    LoggerType = 2;
                else if (ltype.startsWith("Logger"))
                    LoggerType = 3;
                else if (ltype.startsWith("DebugLogger"))
                    LoggerType = 4;
                else if (ltype.startsWith("DebugConsoleLogger"))
                    LoggerType = 5;
                else
                    LoggerType = 1;
            }
            else if (curlin.toLowerCase().startsWith("logfile: "))
            {
                logFile = curlin.substring(9);
            }
            else if (curlin.toLowerCase().startsWith("defaultlocation: "))
            {
                defaultDialogLocation = curlin.substring(17);
            }
            else if (curlin.toLowerCase().startsWith("previousdirectory: "))
            {
                previousDialogLocation = curlin.substring(19);
            }
            else if (curlin.toLowerCase().startsWith("shownodelabels: "))
            {
                String val = curlin.toLowerCase().substring(16);
                // Only values starting with "false" clear the flag; "True", "yes" or an empty
                // value all set it.
                if (val.startsWith("false"))
                    showNodeLabels = false;
                else
                    showNodeLabels = true;
            }
            else if (curlin.toLowerCase().startsWith("useanchornode: "))
            {
                // The offset 15 is the length of "useanchornode: "; each boolean branch uses its
                // own key's length in the same way.
                String val = curlin.toLowerCase().substring(15);
                if (val.startsWith("false"))
                    useAnchorNode = false;
                else
                    useAnchorNode = true;
            }
            else if (curlin.toLowerCase().startsWith("usestartasanchor: "))
            {
                String val = curlin.toLowerCase().substring(18);
                if (val.startsWith("false"))
                    useStartAsAnchor = false;
                else
                    useStartAsAnchor = true;
            }
            else if (curlin.toLowerCase().startsWith("showtransitionlabels: "))
            {
                String val = curlin.toLowerCase().substring(22);
                if (val.startsWith("false"))
                    this.showTransitionLabels = false;
                else
                    this.showTransitionLabels = true;
            }
            else if (curlin.toLowerCase().startsWith("generatenodelabels: "))
            {
                String val = curlin.toLowerCase().substring(20);
                if (val.startsWith("false"))
                    this.autogenerateNodeLabels = false;
                else
                    this.autogenerateNodeLabels = true;
            }
           else if (curlin.toLowerCase().startsWith("generatetransitionlabels: "))
            {
                String val = curlin.toLowerCase().substring(26);
                if (val.startsWith("false"))
                    this.autogenerateTransitionLabels = false;
                else
                    this.autogenerateTransitionLabels = true;
            }
          else if (curlin.startsWith("BEGIN MRU:"))
            {
                curlin = breader.readLine();
                while (curlin != null && !curlin.startsWith(":END MRU"))
                {
                    MRUList.add(curlin);
                    curlin = breader.readLine();
                }
            }
            
            }
        // After an MRU block this skips the ":END MRU" line itself. If the file ended inside the
        // block, curlin is already null and this call also returns null, which ends the outer
        // loop.
        curlin = breader.readLine();
        }
        fin.close();
   }
   
   /**
    * Writes every key in the order loadSettings can read back, with booleans as "True"/"False".
    * Any exception while opening or writing is caught and logged as an error, so callers never see
    * a failure.
    */
   public void saveSettings()
   {        
        try {
            java.io.FileOutputStream fout = new java.io.FileOutputStream(SettingsFile);
            java.io.PrintStream ps = new java.io.PrintStream(fout);
            // Write results to file
            String ltype = "ConsoleLogger";
            // Any code without a case here, such as 5, is saved as the initial "ConsoleLogger".
            switch (this.getLoggerType())
            {
                case 0:
                    ltype = "DebugConsoleLogger";
                    break;
                case 1:
                    ltype = "ConsoleLogger";
                    break;
                case 2:
                    ltype = "NullLogger";
                    break;
                case 3:
                    ltype = "Logger";
                    break;
                case 4:
                    ltype = "DebugLogger";
                    break;
            }
            ps.println("LogType: " + ltype);
            ps.println("LogFile: " + logFile);
            ps.println("DefaultLocation: " + defaultDialogLocation);
            ps.println("PreviousDirectory: " + previousDialogLocation);
            if (this.showNodeLabels)
                ps.println("ShowNodeLabels: True");
            else
                ps.println("ShowNodeLabels: False");
           
            if (this.showTransitionLabels)
                ps.println("ShowTransitionLabels: True");
            else
                ps.println("ShowTransitionLabels: False");
           
            if (this.autogenerateNodeLabels)
                ps.println("GenerateNodeLabels: True");
            else
                ps.println("GenerateNodeLabels: False");
            if (this.autogenerateTransitionLabels)
                ps.println("GenerateTransitionLabels: True");
            else
                ps.println("GenerateTransitionLabels: False");
            if (this.useAnchorNode)
                ps.println("UseAnchorNode: True");
            else
                ps.println("UseAnchorNode: False");
            if (this.useStartAsAnchor)
                ps.println("UseStartAsAnchor: True");
            else
                ps.println("UseStartAsAnchor: False");

            // The MRU entries are written newest first, one per line, between the same markers
            // loadSettings looks for.
            ps.println("BEGIN MRU:");
            for (int i = 0; i<MRUList.size(); i++)
            {
                ps.println(MRUList.get(i));
            }
            ps.println(":END MRU");
            fout.close();
        } catch (Exception e) {
            globals.log.writeLine(logging.ILogger.Severity.Error, "Failed to open settings file");
        }
   }
   
   /**
    * Returns null and logs at Debug level both when the list is empty and when the index is past
    * its end. Callers pass an index of zero or more, since a negative one gets past the size check
    * and reaches get.
    */
   public String getMRUItem(int index)
   {
       if (MRUList.size()==0)
       {
           globals.log.writeLine(logging.ILogger.Severity.Debug, "MRU List Empty. Nothing to retrieve.");
           return null;
       }
       else if (MRUList.size()>index)
           return MRUList.get(index);
       else
       {
           globals.log.writeLine(logging.ILogger.Severity.Debug, "MRU Index Not Present: " + Integer.toString(index));
           return null;
       }
           
   }
   
   /**
    * Keeps the list ordered from most to least recent. An item already present is moved to the
    * front without changing the size. A new item goes to the front, and if the list is already
    * full the oldest entry is dropped first. For example, with globals.MRUSize 3 and list [a, b,
    * c], adding d gives [d, a, b], while adding b instead gives [b, a, c].
    */
   public void addMRUItem(String item)
   {
       if (MRUList.size()==0)
           MRUList.add(0, item);
       else
       if (MRUList.contains(item))
       {
           MRUList.remove(item);
           MRUList.add(0, item);
       }
       else
       if (MRUList.size() < globals.MRUSize)
       {
           MRUList.add(0, item);
       }
       else
       {
           MRUList.remove(MRUList.size()-1);
           MRUList.add(0, item);
       }
   }
   
   public int getMRUCount()
   {
       return MRUList.size();
   }
   
   public void clearMRU()
   {
       MRUList.clear();
   }
    
    public int getLoggerType()
    {
        return LoggerType;
    }
    
    public void setLoggerType(int loggerType)
    {
        LoggerType = loggerType;
    }
    
    public String getLogFile()
    {
        return logFile;
    }

    public void setLogFile(String filename)
    {
        logFile = filename;
    }
    
    public void setLastDirectory(String directory)
    {
        this.previousDialogLocation = directory;
    }
    
    public void setUseAnchorNode(boolean enabled)
    {
        this.useAnchorNode = enabled;
    }
    
    public void setUseStartAsAnchor(boolean enabled)
    {
        this.useStartAsAnchor = enabled;
    }
    
    /**
     * A non-empty default location wins over the last directory used; null means neither has been
     * set, e.g. default "" and previous "/data" returns "/data".
     */
    public String getDialogLocation()
    {
        if (defaultDialogLocation.isEmpty())
        {
            if (previousDialogLocation.isEmpty())
                return null;
            else
                return previousDialogLocation;
        }
        else
            return defaultDialogLocation;
    }
    
    public boolean showNodeLabels()
    {
        return showNodeLabels;
    }
    public boolean showTransitionLabels()
    {
        return this.showTransitionLabels;
    }
    public boolean useAnchorNode()
    {
        return this.useAnchorNode;
    }
    public boolean useStartAsAnchor()
    {
        return this.useStartAsAnchor;
    }
    public boolean autoGenerateNodeLabels()
    {
        return autogenerateNodeLabels;
    }
    public boolean autoGenerateTransitionLabels()
    {
        return autogenerateTransitionLabels;
    }
    
    /**
     * Setters share their getters' names and differ only by the boolean parameter. Changes stay in
     * memory until saveSettings is called.
     */
    public void showNodeLabels(boolean value)
    {
        this.showNodeLabels = value;
    }
     public void showTransitionLabels(boolean value)
    {
        this.showTransitionLabels = value;
    }
  
   public void autoGenerateNodeLabels(boolean value)
    {
        this.autogenerateNodeLabels = value;
    }
     public void autoGenerateTransitionLabels(boolean value)
    {
        this.autogenerateTransitionLabels = value;
    }
}
