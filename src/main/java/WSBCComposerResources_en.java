/*
 * Supplies the English-locale installer text as a ListResourceBundle, chosen by
 * ResourceBundle.getBundle for locales whose language is en, with the unsuffixed bundle of the
 * same base name as its parent. It holds every key that parent defines, so lookups of those keys
 * are answered here and the parent is reached only for keys absent from this table. Values are
 * returned exactly as stored, including embedded \n breaks and $D(...) tokens.
 */
import java.util.ListResourceBundle;

/**
 * Only the _en suffix ties this class to English; getBundle tries names built from the base name
 * plus the locale, so a locale such as en_US also lands here when no _en_US class exists.
 */
public class WSBCComposerResources_en extends ListResourceBundle
{

    /**
     * ListResourceBundle calls this when the lookup table is first needed and copies each row into
     * a map keyed by the row's first element.
     */
    public Object[][] getContents()
    {
        // Returns the live field rather than a copy; a row with a null key or value makes that
        // first load throw NullPointerException.
        return contents;
    }

    /**
     * Rows are put into the map in order, so a key listed twice keeps the value of its last row;
     * TextDisplayPanel.UninstBTDescription appears twice with the same text and ends up as one
     * entry. Against the parent bundle, Project.Status and Project.Description drop the word
     * Composer and TextDisplayPanel.Description gains "Updator of", so getString("Project.Status")
     * returns "Branch Transformation Toolkit Files ..." for English locales.
     */
    private Object contents[][] = {
        {
            "BTTDeskTop.folder", new String("IBM Branch Transformation Toolkit")
        }, 
        {
            "BTTDeskTop.UninstallName", new String("Uninstall IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0")
        }, 
        {
            "BTTDeskTop.ReadMeName", new String("IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0 Readme")
        }, 
        {
            "Project.DisplayName", new String("IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0 iFix")
        }, 
        {
            "Project.Status", new String("Branch Transformation Toolkit Files ...")
        }, 
        {
            "Project.Description", new String("Branch Transformation Toolkit Description")
        }, 
        {
            "TextDisplayPanel.Description", new String("Prerequisite for Updator of IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0\n")
        }, 
        {
            "TextDisplayPanel.Text", new String("IBM Rational Application Developer Version 6.0.1 or\nIBM WebSphere Integration Developer 6.0.2 is a prerequisite for\nIBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0. \nWithout RAD or WID, setup will not be able to copy files from $D(BTT5.2)/plugins \nto $D(RAD)/eclipse/plugins or $D(WID)/wstools/eclipse/plugins.\n\nIf RAD or WID is not installed in your system, click Cancel to exit,\nand then re-run this install program after you install RAD Version 6.0.1 or\nWID Version 6.0.2.")
        }, 
        {
            "TextDisplayPanelWin.Text", new String("WebSphere studio Application Developer Version 5.1.1 or WebSphere studio \nApplication Developer Intergration Edtion Version 5.1.1 is a prerequisite \nfor IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0. \nWithout WSAD, setup will not be able to copy files from $D(BTT5.1)/plugins \nto $D(WSAD)/wstools/eclipse/plugins.\n\nIf WSAD is not installed in your system, click Cancel to exit,\nand then re-run this install program after you install WSAD Version 5.1.1\nor WSADIE Version 5.1.1.")
        }, 
        {
           "TextDisplayPanel.LogoutText",
	   new String("The installer has modified yor system environment.\nFor the modifications take effect the user has to log out and log in again.\nOtherwise, the application installed may not function properly.")
	},
        {
           "TextDisplayPanel.UninstBTDescription",
	   new String("!!! INFORMATION !!!")
	},
       
 	{
            "TextDisplayPanel.UninstBTDescription", new String("!!! INFORMATION !!!")
        }, 
        {
            "SetupTypePanel.Description", new String("Choose the WebSphere Application Server Version: ")
        }, 
        {
            "BTT50Installed.Description", new String("BTT5.0 has been installed in your machine.")
        }, 
        {
            "BTT50Installed.text", new String("BTT5.0 has been installed in your machine, Continued BTT5.2.0.0 installation will \nmake BTT5.0 uninstalled. \nClick cancel to exit the program, or click Next to continue.")
        }, 
        {
            "BTT51Installed.Description", new String("BTT5.1 has been installed in your machine.")
        }, 
        {
            "BTT51Installed.text", new String("BTT5.1 has been installed in your machine, Continued BTT5.2.0.0 installation will \nmake BTT5.1 updated to BTT5.2.0.0. \nClick Cancel to exit the program, or click Next to continue.")
        }, 
        {
            "BTT5101Installed.Description", new String("BTT5.1.0.1 has been installed in your machine.")
        }, 
        {
            "BTT5101Installed.text", new String("BTT5.1.0.1 has been installed in your machine, Re-installation of BTT5.1.0.1 will \nreplace the relative information on your machine. \nClick Cancel to exit the program, or click Next to continue.")
        }, 
        {
            "BTT520Installed.Description", new String("Branch Transformation Toolkit 5.2.0.0 installation has been detected in your machine")
        }, 
        {
            "BTT520NotInstalled.Description", new String("Prerequisite for Updator of IBM Branch Transformation Toolkit for WebSphere Studio 5.2.0.0")
        }, 
        {
            "BTT520Installed.text", new String("BTT5.2.0.0 has been installed in your machine, \n\nClick Cancel to exit the program, or click Next to continue.")
        }, 
        {
            "BTT520NotInstalled.text", new String("Branch Transformation Toolkit 5.2.0.0 installation is not detected in this computer.\nPlease click Cancel to exit the program.\n\n")
        }, 
        {
            "NewerThan520Installed.Description", new String("Newer Version BTT5.2.0.0.* has been installed in your machine.")
        }, 
        {
            "NewerThan520Installed.text", new String("Newer Version BTT5.2.0.0.* has been installed in your machine, BTT5.2.0.0 can not \nbe installed until you uninstall the existent newer version in your machine. \nClick Cancel to exit the program.")
        }

    };

}
