/*
 * Gathers session lists from one system, or from every system under a navigation group, and merges
 * them into four display lists, one each for all, OTMA, ODBM and MSC sessions. The constructor
 * fills the parallel systems and drivers lists, which getDriver depends on, and sets the title and
 * saved-display file prefix that the save, list and delete methods share. runRequest stores the
 * wait time, persistent flag and limit as application parms, and getWaitTime, getShowPersistent
 * and getDisplayLimit read them back. stop and drain act on a single session through the driver of
 * that session's system, and close closes every driver.
 */
package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.driver.CEXDriver;
import com.renvolor.cex.common.editors.SavedSessionEditorDisplay;
import com.renvolor.cex.common.instance.CountedConsoleMessage;
import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.cex.common.model.ISessionType;
import com.renvolor.cex.common.model.Session;
import com.renvolor.cex.common.model.SessionMSC;
import com.renvolor.cex.common.model.SessionODBM;
import com.renvolor.cex.common.model.SessionOTMA;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.HistoricalEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.util.NumberEditor;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SessionEditorHelper extends HistoricalEditor
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";

    private AppInstance instance = null;
    /**
     * Parallel to systems: the driver at index i serves systems.get(i), because the constructor
     * always appends to both lists together.
     */
    private ArrayList<CEXDriver> drivers = new ArrayList<CEXDriver>();
    private Object source = null;
    private ArrayList<CEXSystem> systems = new ArrayList<CEXSystem>();
    private String title = "";

    /**
     * Starts with AppInstance.savedDisplayPfx, and a saved display's file name is this prefix plus
     * the description plus savedDisplaySfx.
     */
    private String savedDisplayPfx = "";
    private String savedDisplaySfx = ".txt";

    public static final String waitTimeParmName = "cexSessionEditorWaitTime";
    public static final int defaultWaitTime = 0;
    
    public static final String showPersistentParmName = "cexSessionEditorShowPersistent";
    public static final boolean defaultShowPersistent = true;
    
    public static final String displayLimitParmName = "cexSessionEditorDisplayLimit";
    public static final int defaultDisplayLimit = 5000;
    
    public static final String listContextAll = "CEXSessionsAll";
    public static final String listContextOTMA = "CEXSessionsOTMA";
    public static final String listContextODBM = "CEXSessionsODBM";
    public static final String listContextMSC = "CEXSessionsMSC";
    
    public static int autoRefreshInterval = 20000;
    
    
    public SessionEditorHelper(AppInstance instance, Object source)
    {
        this.instance = instance;
        this.source = source;

        // Any source that is not a CEXSystem is cast to NavigationItem, so a source of any other
        // type fails with ClassCastException.
        if (CEXSystem.class.isInstance(source)==false)
        {
            ArrayList<NavigationItem> subItems = ((NavigationItem) source).getSubItems(true);
            CEXSystem system;
            
            for (int idx=0; idx < subItems.size(); idx++)
            {
                // isInstance is false for null, so sub-items whose getData result is null or not a
                // CEXSystem are skipped and get no driver.
                if (CEXSystem.class.isInstance(subItems.get(idx).getData(CEXSystem.class)))
                {
                    system = (CEXSystem)subItems.get(idx).getData(CEXSystem.class);
                    systems.add(system);
                    // Set again for each matching sub-item, always to the same group caption; if
                    // no sub-item matches, title stays "" and systems stays empty.
                    title = ((NavigationItem)source).getDisplayCaption();
                    drivers.add(new CEXDriver(instance, system, "", "", "", "", ""));
                }
            }
            
            // For a group captioned Prod, the prefix becomes AppInstance.savedDisplayPfx +
            // "CEXSessions_GroupProd_".
            savedDisplayPfx = AppInstance.savedDisplayPfx + "CEXSessions_Group" + ((NavigationItem)source).getDisplayCaption() + "_";
        }
        else
        {
            CEXSystem system = (CEXSystem)source;
            systems.add(system);
            // For a system named SYS1 on console host h and port 5000, the prefix becomes
            // AppInstance.savedDisplayPfx + "CEXSessions_SYS1_h_5000_".
            savedDisplayPfx = AppInstance.savedDisplayPfx + "CEXSessions_" + system.getName() + "_" + system.getConsoleHost() + "_" + system.getConsolePort() + "_";
            title = system.getDisplayName();
            drivers.add(new CEXDriver(instance, system, "", "", "", "", ""));
        }
    }

    public CEXDriver getDriver(CEXSystem system)
    {
        // indexOf matches by equals; a system not held by this helper gives -1, and get then
        // throws IndexOutOfBoundsException.
        return drivers.get(systems.indexOf(system));
    }

    public String getSavedDisplayPrefix()
    {
        return savedDisplayPfx;
    }

    public void close()
    {
        for (int idx=0; idx < drivers.size(); idx++)
        {
            drivers.get(idx).close();
        }
    }
    
    // Saved display manipulations
    public File getSavedDisplayFile(String desc)
    {
        return new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
    }

    private String buildSavedDisplayFilename(String desc)
    {
        return savedDisplayPfx + desc + savedDisplaySfx;
    }
    
    public String getSavedDisplayFilename(String desc)
    {
        // Removes every occurrence of the shared AppInstance prefix and adds no ".txt", so for the
        // SYS1 example and description daily it returns "CEXSessions_SYS1_h_5000_daily".
        return savedDisplayPfx.replace(AppInstance.savedDisplayPfx, "") + desc;
    }

    public ArrayList<String> getSavedDisplays()
    {
        ArrayList<String> displays = new ArrayList<String>();

        ArrayList<File> files = instance.getUserFiles(savedDisplayPfx);
        Iterator<File> itFile = files.iterator();
        
        while (itFile.hasNext())
        {
            String name = itFile.next().getName();
            // Strips the prefix and the ".txt" suffix, so "<prefix>daily.txt" yields "daily"; it
            // relies on each returned name beginning with the prefix and ending with the suffix,
            // and a shorter name would make substring throw.
            displays.add(name.substring(savedDisplayPfx.length(), name.length()-savedDisplaySfx.length()));
        }

        return displays;
    }

    public String saveDisplay(String desc, int waitTime, boolean showPersistent, int limit, String addressCaption, DisplayList[] lists)
    {
        // Copies the array into a list and stores the same wait, persistent flag, limit and
        // address caption that produced the lists, together with the title "<title>/<desc>".
        SavedSessionEditorDisplay disp = new SavedSessionEditorDisplay(instance);
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<DisplayList> saveLists = new ArrayList<DisplayList>();
        
        for (int idx=0; idx < lists.length; idx++)
        {
            saveLists.add(lists[idx]);
        }

        disp.setWaitTime(waitTime);
        disp.setShowPersistent(showPersistent);
        disp.setLimit(limit);
        disp.setAddressCaption(addressCaption);
        disp.setLists(saveLists);
        disp.setTitle(title+"/"+desc);

        // Four list titles are added in the order of the four lists runRequest returns: all, OTMA,
        // ODBM and MSC.
        titles.add(title+"/"+desc+Messages.getString("SessionEditorHelper_26")); //$NON-NLS-1$
        titles.add(title+"/"+desc+Messages.getString("SessionEditorHelper_28")); //$NON-NLS-1$
        titles.add(title+"/"+desc+Messages.getString("SessionEditorHelper_30")); //$NON-NLS-1$
        titles.add(title+"/"+desc+Messages.getString("SessionEditorHelper_32")); //$NON-NLS-1$
        disp.setTitles(titles);

        // The same path that getSavedDisplayFile builds; the result is whatever the display's save
        // method returns.
        File saveFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
        return disp.save(instance, saveFile);
    }
    
    public void deleteDisplay(String desc, SavedSessionEditorDisplay display)
    {
        File dispFile = new File(instance.getWorkingFolder(), buildSavedDisplayFilename(desc));
        // A failed delete does not throw; it only adds a console message naming the description.
        boolean deleted = dispFile.delete();
        
        if (deleted==false)
        {
            instance.addConsoleMessage(new ConsoleMessage(Messages.getString("SessionEditorHelper_33")+desc)); //$NON-NLS-1$
        }
    }

    /**
     * Returns "" when both values pass, otherwise the message for the first failure; the wait time
     * is checked before the limit, and the two checks use isValidInteger with 4 and 6.
     */
    public String validateRequest(String waitTime, boolean showPersistent, String limit)
    {
        String msg = ""; //$NON-NLS-1$
        
        if (msg.length() == 0)
        {
            NumberEditor edt = new NumberEditor(waitTime);
            if (edt.isValidInteger(4) == false)
            {
                msg = Messages.getString("SessionEditorHelper_34"); //$NON-NLS-1$
            }
        }

        if (msg.length() == 0)
        {
            NumberEditor edt = new NumberEditor(limit);
            if (edt.isValidInteger(6) == false)
            {
                msg = Messages.getString("SessionEditorHelper_35"); //$NON-NLS-1$
            }
        }
        
        return msg;
    }
    
    public DisplayList[] runRequest(int wait, boolean showPersistent, int limit, String addressCaption)
    {
        DisplayList[] lists = null;
        DisplayList[] sysLists = null;

        // Reads with a default of "", so an unset parm never equals a number and is written on the
        // first run.
        String savedWait = instance.getApplicationParm(waitTimeParmName, ""); //$NON-NLS-1$
        String savedPersistent = instance.getApplicationParm(showPersistentParmName, ""); //$NON-NLS-1$
        String savedLimit = instance.getApplicationParm(displayLimitParmName, ""); //$NON-NLS-1$

        if (savedWait.equals(Integer.toString(wait)) == false)
        {
            instance.setApplicationParm(waitTimeParmName, Integer.toString(wait));
        }
        // Writes the flag only when it changes; an unset parm ("") counts as true, so with nothing
        // stored only showPersistent false causes a write.
        if ((!savedPersistent.equals("false") && showPersistent == false) || //$NON-NLS-1$
            savedPersistent.equals("false") && showPersistent == true) //$NON-NLS-1$
        {
            instance.setApplicationParm(showPersistentParmName, showPersistent);
        }
        // For example, a stored "5000" with limit 5000 writes nothing, while limit 100 stores
        // "100".
        if (savedLimit.equals(Integer.toString(limit)) == false)
        {
            instance.setApplicationParm(displayLimitParmName, Integer.toString(limit));
        }

        // The lists from the first system become the accumulator, and each later system's lists
        // are appended into the list at the same index.
        for (int idxSys = 0; idxSys < systems.size(); idxSys++)
        {
            if (idxSys != 0)
            {
                sysLists = getDriver(systems.get(idxSys)).getSessions(wait, showPersistent, limit);

                // Append the current system's data, add new columns if need be
                for (int idxList = 0; idxList < sysLists.length; idxList++)
                {
                    // An accumulator list with at most one field definition takes the current
                    // system's definitions, so its columns come from the first system that
                    // supplies more than one.
                    if (lists[idxList].getFieldDefns().size() <= 1)
                    {
                        lists[idxList].addFieldDefns(sysLists[idxList].getFieldDefns());
                    }

                    // Only the visible rows are copied, each added together with its own data
                    // source.
                    ArrayList<ListRow> rows = sysLists[idxList].retrieveVisibleRows();

                    int rowCnt = rows.size();
                    
                    for (int idxRow = 0; idxRow < rowCnt; idxRow++)
                    {
                        lists[idxList].addRow(rows.get(idxRow), rows.get(idxRow).getDataSource());
                    }
                }
            }
            else
            {
                lists = getDriver(systems.get(idxSys)).getSessions(wait, showPersistent, limit);
            }
        }
        
        for (int idxList=0; idxList < lists.length; idxList++)
        {
            // Every list gets the current time, formatted in MEDIUM date and MEDIUM time style of
            // the default locale.
            setListRunTime(lists[idxList]);
        }

        // Assumes the driver returns at least four lists in the order all, OTMA, ODBM, MSC; each
        // list gets the context name that matches its position.
        lists[0].setContext(listContextAll);
        lists[1].setContext(listContextOTMA);
        lists[2].setContext(listContextODBM);
        lists[3].setContext(listContextMSC);

        newView("", ""); //$NON-NLS-1$ //$NON-NLS-2$

        return lists;
    }
    
    private void setListRunTime(DisplayList list)
    {
        list.setTimeRun(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date().getTime()));
    }
    
    public int getWaitTime()
    {
        // Defaults to 0 when nothing is stored; a stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(instance.getApplicationParm(waitTimeParmName, Integer.toString(defaultWaitTime)));
    }
    
    public boolean getShowPersistent()
    {
        String dflt = "true"; //$NON-NLS-1$
        String persistent = instance.getApplicationParm(showPersistentParmName, dflt);
        // Only the exact string "true" gives true, so an unset parm defaults to true and any other
        // stored text gives false.
        return persistent.equals("true"); //$NON-NLS-1$
    }
    
    public int getDisplayLimit()
    {
        return Integer.parseInt(instance.getApplicationParm(displayLimitParmName, Integer.toString(defaultDisplayLimit)));
    }
    /**
     * Unwraps the Session held by a SessionMSC, SessionODBM or SessionOTMA; for any other object,
     * or null, it returns null.
     */
    public Session getSourceSession(Object sourceObject)
    {
        Session sceSession = null;
        
        if (SessionMSC.class.isInstance(sourceObject)) {
            sceSession = ((SessionMSC)sourceObject).getSession();
        }
        if (SessionODBM.class.isInstance(sourceObject)){
            sceSession = ((SessionODBM)sourceObject).getSession();
        }
        if (SessionOTMA.class.isInstance(sourceObject)){
            sceSession = ((SessionOTMA)sourceObject).getSession();
        }
        
        return sceSession;
    }
    
    /**
     * For OTMA and other session types alike, status can be requested only when the client id is
     * neither null nor empty; otherwise a message is returned, and "" means the request can go
     * ahead.
     */
    public String evalSessionNetworkStatusReq(Session session)
    {
        boolean canGetStatus=true;
        
        if (session.getSessionType().equals("OTMA")){ //$NON-NLS-1$
            if (session.getClientId()==null) {
                canGetStatus = false;
            }else if (session.getClientId().equals("")) { //$NON-NLS-1$
                canGetStatus = false;
            }
        }else{
            if (session.getClientId()==null){
                canGetStatus = false;
            }else if (session.getClientId().equals("")){ //$NON-NLS-1$
                canGetStatus = false;
            }
        }
        if (!canGetStatus){
            return Messages.getString("SessionEditorHelper_1"); //$NON-NLS-1$
        }
        
        return ""; //$NON-NLS-1$
    }
    
    public ConsoleMessage stop(Session session)
    {
        String stopClientId = ""; //$NON-NLS-1$
        CEXDriver driver = getDriver(session.getSystem()); 
        boolean canStop = true;
        
        // OTMA sessions are stopped by the read exit's initial client id, other types by their
        // client id; a null or empty id means no stop request is sent.
        if (session.getSessionType().equals("OTMA")){ //$NON-NLS-1$
            if (session.getOTMASessionReadExitInitialClientId()==null){
                canStop = false;
            }else if (session.getOTMASessionReadExitInitialClientId().equals("")){ //$NON-NLS-1$
                canStop = false;
            }else{
                stopClientId = session.getOTMASessionReadExitInitialClientId();
            }
        }else {
            if (session.getClientId()==null){
                canStop = false;
            }else if (session.getClientId().equals("")){ //$NON-NLS-1$
                canStop = false;
            }else{
                stopClientId = session.getClientId();
            }
        }
        if (canStop){
            driver.stopSession(session.getPort(), stopClientId);
            
            // The success message ends with the port and the client id used, for example
            // "5000/CLIENT1".
            return new ConsoleMessage(session.getSystem().getFullTitle()+ Messages.getString("SessionEditorHelper_46") + session.getPort()+"/"+stopClientId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        // When nothing was stopped, the message reports the session's port and socket instead.
        return new ConsoleMessage(session.getSystem().getFullTitle() + Messages.getString("SessionEditorHelper_48") + session.getPort() + Messages.getString("SessionEditorHelper_49") + session.getSocket() + Messages.getString("SessionEditorHelper_50")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
    public CountedConsoleMessage drain(ISessionType session)
    {
        CEXDriver driver = getDriver(session.getSystem());
        // The event key is read before the drainable check, so it is fetched even for sessions
        // that are then not drained.
        String eventKey = session.getSession().getEventKey();

        if (session.isDrainable())
        {
            driver.drainSession(eventKey);
            
            // Success is decided only by the driver's last message broker return code being the
            // string "0"; the second constructor argument is false on success and true on failure.
            if ("0".equals(driver.getLastMsgBrokerRetCode())) // $NON-NLS-1$
            {
                return new CountedConsoleMessage(session.getSystem().getFullTitle() + Messages.getString("SessionEditorHelper_DrainSuccess_Msg") + eventKey, false); // $NON-NLS-1$
            }
            else
            {
                // The failure message adds the driver's last message broker text after the event
                // key.
                return new CountedConsoleMessage(session.getSystem().getFullTitle() + Messages.getString("SessionEditorHelper_DrainFail_Msg") + eventKey + ": " + driver.getLastMsgBrokerMsg(), true); // $NON-NLS-1$ // $NON-NLS-2$
            }
        }
        
        // A session that is not drainable gets null and no drain request, so callers must allow
        // for a null result.
        return null;
    }
}
