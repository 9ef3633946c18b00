package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPageInput;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the pages of a CEX system editor.
 *
 * @see         com.renvolor.framework.common.instance.AppInstance
 * @see         com.renvolor.framework.common.instance.OpenItem
 * @see         com.renvolor.framework.eclipse.editors.FrameworkEditorPageInput
 */
public class SystemEditorInput extends FrameworkEditorPageInput {
    @SuppressWarnings("nls")
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Software.  Sample Confidential.";
    @SuppressWarnings("nls")
    public static final String EC_APAR = "2.4.0.03_51458";
    @SuppressWarnings("nls")
    public static final String EC_FMID = "";
    @SuppressWarnings("nls")
    public static final String EC_PID = "5655-S56";

    private AppInstance instance;
    private Object source;
    private OpenItem priorItem;
    private FrameworkMultiPageEditor parentEditor;

    /**
     * Constructor.
     *
     * @param  instance  the application instance
     * @param  source  object for which the editor input is to be created
     * @param  priorItem  parent item
     */
    public SystemEditorInput(AppInstance instance, Object source, OpenItem priorItem) {

        // The superclass gets both values before the asserts below run.
        super(instance,source);

        // instance and source must be non-null, or Assert throws AssertionFailedException.
        // priorItem may be null, since openEditor() passes null.
        Assert.isNotNull(instance);
        Assert.isNotNull(source);

        this.instance = instance;
        this.source = source;
        this.priorItem = priorItem;
    }

    /**
     *
     * @return  determines if the object represented by this editor input still exists
     */
    public boolean exists() {
        // Returning false tells the workbench this input cannot be reopened later, so it is left
        // out of the recently opened list.
        return false;
    }

    /**
     *
     * @return  the image descriptor representing the object represented by this editor input
     */
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    /**
     *
     * @return  a factory object that can recreate the editor input between workbench restarts
     */
    public IPersistableElement getPersistable() {
        // No persistable element, so these pages are not restored after a workbench restart.
        return null;
    }

    /**
     *
     * @param  adapter  the adapter class to look up
     * @return  an adapter for this editor input
     */
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        return null;
    }

    /**
     *
     * @return  the application instance
     */
    public AppInstance getAppInstance() {
        return instance;
    }

    /**
     *
     * @return  the object for which this editor input is to be created
     */
    public Object getSource() {
        return source;
    }

    /**
     *
     * @return  the parent item
     */
    public OpenItem getPriorItem() {
        return priorItem;
    }

    /**
     *
     * @return  the editor name
     */
    public String getName() {
        return null;
    }

    /**
     *
     * @return  the tooltip text
     */
    public String getToolTipText() {
        return null;
    }

    /**
     *
     * @return  the FrameworkMultiPageEditor parent
     */
    public FrameworkMultiPageEditor getParentEditor() {
        // This is null until setParentEditor is called. ObjectEditorSelector sets it right after
        // building the input.
        return parentEditor;
    }

    /**
     *
     * @param  parentEditor  the FrameworkMultiPageEditor parent
     */
    public void setParentEditor(FrameworkMultiPageEditor parentEditor) {
        this.parentEditor = parentEditor;
    }

    /**
     * Returns the full tree node title associated with the object.
     * @return  the title
     */
    public String getFullTitle() {

        // Any source that is not a CEXSystem is cast to NavigationItem. Any other type throws
        // ClassCastException.
        if(CEXSystem.class.isInstance(source)) {
            return ((CEXSystem)source).getFullTitle();
        } else {
            return ((NavigationItem)source).getFullTitle();
        }
    }

    /**
     * Returns the display name associated with the object.
     * @return  the display name
     */
    public String getDisplayName() {

        // Same rule as getFullTitle. A NavigationItem supplies its display caption as the name.
        if(CEXSystem.class.isInstance(source)) {
            return ((CEXSystem)source).getDisplayName();
        } else {
            return ((NavigationItem)source).getDisplayCaption();
        }
    }

}
