/*
 * Backs an IMS command editor for one CEXSystem: it checks a command request, lists the system's
 * datastores, runs a command against each chosen datastore, and saves, lists or deletes result
 * displays as files in the instance's working folder. The constructor builds the single CEXDriver
 * and the per-system filename prefix that every later call shares, and close() releases that
 * driver, so close() belongs after the last query. runCommand stores the display limit as an
 * application parameter and getDisplayLimit reads it back, so a limit used once becomes the
 * default next time. Text shown to the user, including the predefined commands, comes from the
 * Messages bundle.
 */
package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedIMSCommandEditorDisplay;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Extends HistoricalEditor; runCommand calls the inherited newView once after each batch of
 * datastore queries.
 */
public class IMSCommandEditorHelper extends HistoricalEditor
{
   public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
   public static final String EC_APAR = "2.4.0.03_51458";
   public static final String EC_FMID = "";
   public static final String EC_PID = "5655-S56";

   /**
    * Supplies the working folder, user file lookup, application parameters and console messages
    * used by the methods below.
    */
   private AppInstance    instance        = null;
   /**
    * Created once in the constructor and used by both getDatastores and runCommand; close() closes
    * it, so calls made after close() reach a closed driver.
    */
   private CEXDriver      driver           = null;

   private CEXSystem      system         = null;

   /**
    * Replaced in the constructor by a prefix unique to this system and console; every
    * saved-display filename starts with it.
    */
   private String         savedDisplayPfx  = "";
   /**
    * Appended to every saved-display filename and stripped again by getSavedDisplays.
    */
   private String         savedDisplaySfx  = ".txt";

   /**
    * Application parameter key under which runCommand stores the last limit and getDisplayLimit
    * reads it.
    */
   public static final String displayLimitParmName = "cexIMSCmdEditorDisplayLimit";
   /**
    * Returned by getDisplayLimit when the parameter has never been stored.
    */
   public static final int defaultDisplayLimit = 20000;
   
   /**
    * Set as the context of every list that runCommand returns.
    */
   public static final String listContext = "CEXIMSCommands";

   public IMSCommandEditorHelper(AppInstance instance, CEXSystem system)
   {
      this.instance = instance;
      this.system =  system;

      // The driver gets the instance and system; its five remaining string arguments are passed
      // empty.
      driver = new CEXDriver(instance, system, "", "", "", "", "");
      
      // Example: system name SYS1, console host hostA, port 5000 gives AppInstance.savedDisplayPfx
      // + "CEXIMSCmd_SYS1_hostA_5000_", so displays saved for different systems or consoles never
      // share names.
      savedDisplayPfx = AppInstance.savedDisplayPfx + "CEXIMSCmd_" + system.getName() + "_" + system.getConsoleHost() + "_" + system.getConsolePort() + "_";
   }

   public String getSavedDisplayPrefix()
   {
      return savedDisplayPfx;
   }

   public void close()
   {
      driver.close();
   }

   // Support for Saved Displays
   public File getSavedDisplayFile(String desc)
   {
      // Resolves to the same path that saveDisplay writes and deleteDisplay removes.
      return new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
   }

   private String buildSavedDisplayFilename(String desc)
   {
      // Example: with the prefix above and desc "daily" the name is the prefix + "daily.txt".
      return savedDisplayPfx + desc + savedDisplaySfx;
   }

   public String getSavedDisplayFilename(String desc)
   {
      // Removes the instance-wide part of the prefix and adds no suffix, so desc "daily" gives
      // "CEXIMSCmd_SYS1_hostA_5000_daily"; this name is for display, not for opening the file.
      return savedDisplayPfx.replace(AppInstance.savedDisplayPfx, "") + desc;
   }

   public ArrayList<String> getSavedDisplays()
   {
      ArrayList<String> displays = new ArrayList<String>();
      // The prefix passed here is the full per-system prefix, so only this system's saved displays
      // are listed.
      ArrayList<File> files = instance.getUserFiles(savedDisplayPfx);
      Iterator<File> itFile = files.iterator();
      while (itFile.hasNext())
      {
         File file = itFile.next();
         String name = file.getName();
         // Cuts off the prefix and the ".txt" suffix to recover the desc given to saveDisplay;
         // each returned name must be at least as long as prefix plus suffix, or substring throws.
         displays.add((name.substring(savedDisplayPfx.length(), name.length() - savedDisplaySfx.length())));
      }
      return displays;
   }

   /**
    * Packs the command, limit, address caption and result lists into a
    * SavedIMSCommandEditorDisplay and writes it to the desc file, returning whatever save returns.
    */
   public String saveDisplay(String desc, String  command, int limit, String  addressCaption, DisplayList[] lists)
   {
      SavedIMSCommandEditorDisplay disp = new SavedIMSCommandEditorDisplay(this.instance);

      ArrayList<String> titles = new ArrayList<String>();

      ArrayList<DisplayList> saveLists = new ArrayList<DisplayList>();
   
      int idx;
      // Titles come only from the first list's visible rows, so lists must hold at least one
      // element or this indexing throws.
      ArrayList<ListRow> dsRows = lists[0].getVisibleRows();

      // Copies the array into a list because setLists takes an ArrayList; order is kept.
      for (idx=0; idx<lists.length; idx++)
      {
         saveLists.add(lists[idx]);
      }

      disp.setCommand(command);
      disp.setLimit(limit);
      disp.setAddressCaption(addressCaption);

      disp.setLists(saveLists);

      // Example: display name PROD and desc "daily" give the title "PROD/daily".
      disp.setTitle(system.getDisplayName() + "/" + desc);

      // One title per visible row of the first list: the value of the field named by a bundle key
      // is appended, so a row value DS1 gives "PROD/daily/DS1".
      for (idx=0; idx<dsRows.size(); idx++)
      {
         titles.add(system.getDisplayName() + "/" + desc + "/" + dsRows.get(idx).getField(Messages.getString("IMSCommandEditorHelper_17")).getValue());  //$NON-NLS-1$
      }

      disp.setTitles(titles);
   
      // Same location as getSavedDisplayFile, so a display saved under desc can be found and
      // deleted by that desc; an existing file for the same desc is the target again.
      File saveFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
   
      return disp.save(this.instance, saveFile);
   }

   public void deleteDisplay(String desc, SavedIMSCommandEditorDisplay display)
   {
      File dispFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));

      // File.delete returns false rather than throwing when the file is absent or cannot be
      // removed.
      boolean deleted = dispFile.delete();

      // A failed delete is reported only as a console message naming desc; the caller gets no
      // result back.
      if (deleted == false)
      {
         instance.addConsoleMessage(new ConsoleMessage(Messages.getString("IMSCommandEditorHelper_18")+desc));  //$NON-NLS-1$
      }
   }
   
   /**
    * validateIMSCommandRequest - process input from IMS command editor window
    * @param cmd
    * @param limit
    * @return String
    */
   public String validateIMSCommandRequest(String cmd, String limit)
   {
      // returns an error message, or an empty string if the request is valid
      String msg = "";  //$NON-NLS-1$

      // Any connect status other than 1 produces the first error message.
      if ( this.system.getConnectStatus() != 1 ) msg = Messages.getString("IMSCommandEditorHelper_19"); //$NON-NLS-1$

      // verify display limit is an integer
      NumberEditor edt = new NumberEditor(limit);
      // This check runs even after a connect error and overwrites it, so when both fail the limit
      // message is the one returned.
      if (edt.isValidInteger(6) == false) msg = Messages.getString("IMSCommandEditorHelper_20"); //$NON-NLS-1$
      
      // Reject commands containing < or > characters
      if (msg.length() == 0)
      {
         // Only reached with no earlier error; a command such as "DIS A<1" returns this message.
         if ( cmd.indexOf("<") > -1 || cmd.indexOf(">") > -1) msg = Messages.getString("IMSCommandEditorHelper_23");  //$NON-NLS-1$
      }
      return msg;
   }

   /**
    * getDatastores - For a new connection return all the potential datastores
    * @return DisplayList - list of datastores in the system
    */
   public DisplayList getDatastores()
   {
      // The initial empty list is discarded as soon as querySystem returns.
      ArrayList<DatastoreStatus> dstores = new ArrayList<DatastoreStatus>();
      DisplayList list = new DisplayList();

      // One driver round trip; each DatastoreStatus becomes one row.
      dstores = driver.querySystem();
      
      for (int idx=0; idx<dstores.size(); idx++)
      {
         ListRow row = dstores.get(idx).getAsListRow();
         // Field definitions are taken from the first row only, so every row is expected to carry
         // the same fields in the same order; an empty result gives a list with no fields and no
         // rows.
         if (idx == 0)
         {
            ArrayList<ListField> fields = row.getFields();
            for (int idxFld=0; idxFld<fields.size(); idxFld++)
            {
               // Add field defn
               list.addFieldDefn(fields.get(idxFld).getDefn());
            }
         }

         // Add row to the display list
         list.addRow(row, null);
      }
      return list;
   }

   /**
    * runCommand - Run an IMS command against each of the given datastores
    * @param cmd - IMS Command
    * @param limit - Display Limit
    * @param addressCaption - first column of display
    * @param datastores = IMS datastores to be queried
    * @return DisplayList[] - the command output for each datastore
    */
   public DisplayList[] runCommand(String cmd, int limit, String addressCaption, DatastoreStatus[] datastores)
   {
      // One result list per datastore, at the same index as in the input array.
      DisplayList[] lists = new DisplayList[datastores.length]; 
      // The parameter is rewritten only when the stored text differs from this limit, e.g. stored
      // "20000" and limit 500 stores "500"; an equal value causes no write.
      String savedLimit = this.instance.getApplicationParm(IMSCommandEditorHelper.displayLimitParmName, "");  //$NON-NLS-1$
      if (savedLimit.equals(Integer.toString(limit)) == false) instance.setApplicationParm(IMSCommandEditorHelper.displayLimitParmName, Integer.toString(limit)); 
   
      // For each selected datastore issue the query and return the response to the client
      for (int idx=0; idx<datastores.length; idx++) 
      {
         // Datastores are queried one after another through the shared driver, each with the same
         // command and limit.
         lists[idx] = this.driver.runIMSCommand(cmd, limit, datastores[idx].getName());
         // Stamped right after each command returns, so lists for several datastores can show
         // different run times.
         this.setListRunTime(lists[idx]);
         // The context marks these lists as IMS command output, and the title names the datastore.
         lists[idx].setContext(IMSCommandEditorHelper.listContext);
         lists[idx].setTitle(datastores[idx].getName());
      }
      
      // Called once after every datastore has been queried, not once per list.
      this.newView("", "");  //$NON-NLS-1$
   
      return lists;
   }
   
   /**
    * Return list of shipped commands
    * 
    * @return ArrayList
    */
   public ArrayList<String> getPredefinedCommands ()
   {
      // Each entry is looked up from the message bundle, 98 keys in all, and the returned order
      // follows the add calls below.
      ArrayList<String> cmds = new ArrayList<String>();
      
      cmds.add(Messages.getString("IMSCommandEditorHelper_27")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_28")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_29")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_30")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_31")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_32")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_33")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_34")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_35")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_36")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_37")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_38")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_39")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_40")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_41")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_42")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_43")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_44")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_45")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_46")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_47")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_48")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_49")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_50")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_51")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_52")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_53")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_54")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_55")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_56")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_57")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_58")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_59")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_60")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_61")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_62")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_63")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_64")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_65")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_66")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_67")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_68")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_69")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_70")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_71")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_72")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_73")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_74")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_75")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_76")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_77")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_78")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_79")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_80")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_81")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_82")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_83")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_84")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_85")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_86")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_87")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_88")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_89")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_90")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_91")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_92")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_93")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_94")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_95")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_96")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_97")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_98")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_99")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_100")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_101")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_102")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_103")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_104")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_105")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_106")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_107")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_108")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_109")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_110")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_111")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_112")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_113")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_114")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_115")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_116")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_117")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_118")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_119")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_120")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_121")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_122")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_123")); //$NON-NLS-1$
      cmds.add(Messages.getString("IMSCommandEditorHelper_124")); //$NON-NLS-1$

      return cmds;
   }

   /**
    * setListRunTime - Record the time that the command was run.
    * @param list
    */
   private void setListRunTime(DisplayList list)
   {
      // DateFormat.format accepts a Number, so the millisecond value from getTime is formatted as
      // a medium date and time in the default locale.
      list.setTimeRun(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date().getTime()));
   }

   /**
    * getDisplayLimit - Read display limit from user parms
    * @return int
    */
   public int getDisplayLimit()
   {
      // Falls back to 20000 when no value is stored; runCommand stores Integer.toString output,
      // which always parses, but any other non-integer value stored under this key makes parseInt
      // throw NumberFormatException.
      return Integer.parseInt(instance.getApplicationParm(IMSCommandEditorHelper.displayLimitParmName, Integer.toString(IMSCommandEditorHelper.defaultDisplayLimit)));
   }

}
