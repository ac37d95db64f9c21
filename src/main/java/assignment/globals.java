package assignment;

import logging.DebugConsoleLogger;
import logging.ILogger;

/**
 * @file     globals.java
 * @class    globals
 * @brief    Contains a set of global helper variables and procedures
 * @scope    public
 */
public class globals
{
    /**
     * @property log
     * @var      ILogger log
     * @brief    Logger! A nice common place for logging stuff. Its available everywhere :)
     * @scope    public static
     * @default  DebugConsoleLogger
     */
    public static ILogger log = new DebugConsoleLogger();
    
    /**
     * @property appName
     * @var      String appName
     * @brief    The Name of the App.
     * @scope    public static const
     * @default  "LTS Spring Embedder"
     */
    public static final String appName = "LTS Spring Embedder";
    
    /**
     * @property appMajorVersion
     * @var      Integer appMajorVersion
     * @brief    Major Version Number (v1.x.x)
     * @scope    public static const
     * @default  0
     */
    public static final Integer appMajorVersion = 0;
    
    /**
     * @property appMinorVersion
     * @var      Integer appMinorVersion
     * @brief    Minor Version Number (vx.1.x)
     * @scope    public static const
     * @default  5
     */
    public static final Integer appMinorVersion = 5;
    
    /**
     * @property appPatchLevel
     * @var      Integer appPatchLevel
     * @brief    Patch Level (vx.x.1)
     * @scope    public static const
     * @default  0
     */
    public static final Integer appPatchLevel = 0;
    
    /**
     * @property settingsFileName
     * @var      String settingsFileName
     * @brief    File name for the settings file
     * @scope    public static const
     * @default  .settings
     */
    public static final String settingsFileName = ".settings";
    
    /**
     * @property MRUSize
     * @var      int MRUSize
     * @brief    The number of Most recently used files to list
     * @scope    public static const
     */
    public static final int MRUSize = 5;
    
    /**
     * @property Constructor
     * @var      void
     * @brief    Hides the constructor. You, erm, dont want to instance me ;)
     * @scope    protected
     */
    protected globals()
    {
    }
    
    /**
     * @property getAppNameString
     * @var      String
     * @brief    Evaluates the Name + Version number, and packages it all up into something pretty!
     * @scope    public static
     * @note     The patch level is only appended when it is non-zero
     */
    public static String getAppNameString()
    {
        // With appName and versions 0 and 5 this gives "LTS Spring Embedder v0.5".
        String appString = "" + globals.appName + " v" + globals.appMajorVersion.toString() + "." + globals.appMinorVersion.toString();
        
        // The Integer is unboxed for the comparison. A patch level of 2 would give "LTS Spring
        // Embedder v0.5-2", while 0 adds nothing.
        if(globals.appPatchLevel != 0)
        {
            appString = appString + "-" + globals.appPatchLevel.toString();
        }
        
        return appString;
    }
}
