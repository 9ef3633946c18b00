package com.renvolor.framework.eclipse.editors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.widgets.EListRow;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Base class of the pages of a framework multi-page editor. It gives a page its application
 * instance, toolbar images, a main menu in the workbench menu bar while the page has the focus,
 * and context menus on its tables built from the application's navigation providers.
 */
public abstract class FrameworkEditorPage extends EditorPart {

	/** The main menu hooked in each action bars, and the page that hooked it. */
	private static final Map<IActionBars, HookedMenu> hookedMenus = new HashMap<IActionBars, HookedMenu>();

	private static final class HookedMenu {
		private final String menuId;
		private final FrameworkEditorPage page;

		private HookedMenu(String menuId, FrameworkEditorPage page) {
			this.menuId = menuId;
			this.page = page;
		}
	}

	protected AppInstance instance;
	protected ArrayList<Object> mainMenuItems = new ArrayList<Object>();
	protected ListSummaryDialog summaryDialog;
	protected Image compareImage;
	protected Image summaryImage;
	protected Image saveResultsImage;
	protected Image deleteResultsImage;
	protected Image exportImage;
	protected Image helpImage;
	protected Image refreshImage;

	private String pageTitle;
	private final Map<TableViewer, MenuManager> contextMenus = new HashMap<TableViewer, MenuManager>();
	/** The viewer whose context menu is being filled */
	private TableViewer contextViewer;

	/**
	 * Sets the site and input (which identify the page inside its container), takes the
	 * application instance from the input and loads the toolbar images.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		if (input instanceof FrameworkEditorPageInput) {
			instance = ((FrameworkEditorPageInput) input).getAppInstance();
		}
		if (instance == null) {
			instance = Activator.getAppInstance();
		}
		compareImage = Activator.getImage("/icons/compare.gif"); //$NON-NLS-1$
		summaryImage = Activator.getImage("/icons/summary.gif"); //$NON-NLS-1$
		saveResultsImage = Activator.getImage("/icons/save.gif"); //$NON-NLS-1$
		deleteResultsImage = Activator.getImage("/icons/delete.gif"); //$NON-NLS-1$
		exportImage = Activator.getImage("/icons/export.gif"); //$NON-NLS-1$
		helpImage = Activator.getImage("/icons/help.gif"); //$NON-NLS-1$
		refreshImage = Activator.getImage("/icons/refresh.gif"); //$NON-NLS-1$
	}

	/**
	 * The page's persistent key within its editor (not the tab text).
	 */
	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String title) {
		this.pageTitle = title;
	}

	/**
	 * Installs the page's main menu in the workbench menu bar, replacing the one hooked before by
	 * this or another page of the same editor type. Called each time the page gets the focus.
	 *
	 * @param menuText the menu's label
	 * @param menuId   the menu's id
	 * @param items    IAction and IContributionItem objects, in menu order
	 */
	protected void hookMenu(String menuText, String menuId, ArrayList<Object> items) {
		IActionBars bars = getEditorSite().getActionBars();
		if (bars == null) {
			return;
		}
		IMenuManager menuBar = bars.getMenuManager();
		removeMenu(bars, menuBar);
		IContributionItem old = menuBar.remove(menuId);
		if (old != null) {
			old.dispose();
		}

		MenuManager menu = new MenuManager(menuText, menuId);
		for (Object item : items) {
			if (item instanceof IAction) {
				menu.add((IAction) item);
			} else if (item instanceof IContributionItem) {
				menu.add((IContributionItem) item);
			}
		}
		if (menuBar.find(IWorkbenchActionConstants.M_WINDOW) != null) {
			menuBar.insertBefore(IWorkbenchActionConstants.M_WINDOW, menu);
		} else if (menuBar.find(IWorkbenchActionConstants.MB_ADDITIONS) != null) {
			menuBar.insertBefore(IWorkbenchActionConstants.MB_ADDITIONS, menu);
		} else {
			menuBar.add(menu);
		}
		synchronized (hookedMenus) {
			hookedMenus.put(bars, new HookedMenu(menuId, this));
		}
		menuBar.update(true);
		bars.updateActionBars();
	}

	/**
	 * Removes the main menu hooked in the action bars, if any.
	 */
	private static void removeMenu(IActionBars bars, IMenuManager menuBar) {
		HookedMenu hooked;
		synchronized (hookedMenus) {
			hooked = hookedMenus.remove(bars);
		}
		if (hooked != null) {
			IContributionItem old = menuBar.remove(hooked.menuId);
			if (old != null) {
				old.dispose();
			}
		}
	}

	/**
	 * Gives the viewer's table a context menu that is built, each time it is shown, for the rows
	 * then selected: the entries of the application's navigation providers for the rows' data
	 * objects, followed by {@link #addContextMenuContribution(IMenuManager)}. Called on every
	 * selection change of the viewer.
	 */
	protected void buildContextMenu(final TableViewer viewer) {
		if (viewer == null || viewer.getTable() == null || viewer.getTable().isDisposed()) {
			return;
		}
		MenuManager menuManager = contextMenus.get(viewer);
		if (menuManager != null && viewer.getTable().getMenu() != null && !viewer.getTable().getMenu().isDisposed()) {
			return;
		}
		menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> fillContextMenu(manager, viewer));
		Table table = viewer.getTable();
		Menu menu = menuManager.createContextMenu(table);
		table.setMenu(menu);
		contextMenus.put(viewer, menuManager);
		final MenuManager created = menuManager;
		table.addDisposeListener(e -> {
			if (contextMenus.get(viewer) == created) {
				contextMenus.remove(viewer);
			}
			created.dispose();
		});
	}

	private void fillContextMenu(IMenuManager manager, TableViewer viewer) {
		final Object sourceObject = getSourceObject(viewer);
		if (sourceObject != null && instance != null) {
			Environment environment = instance.getEnvironment();
			boolean added = false;
			for (NavigationProvider provider : instance.getNavigationProviders()) {
				ArrayList<MenuItem> items = null;
				try {
					items = provider.getContextMenuItems(environment, sourceObject);
				} catch (Throwable e) {
					instance.addConsoleMessage(e);
				}
				if (items == null || items.isEmpty()) {
					continue;
				}
				if (added) {
					manager.add(new Separator());
				}
				for (MenuItem item : items) {
					addMenuItem(manager, item, provider, environment, sourceObject);
				}
				added = true;
			}
			if (added) {
				manager.add(new Separator());
			}
		}
		contextViewer = viewer;
		try {
			addContextMenuContribution(manager);
		} finally {
			contextViewer = null;
		}
	}

	private void addMenuItem(IMenuManager manager, final MenuItem item, final NavigationProvider provider,
			final Environment environment, final Object sourceObject) {
		if (item == null) {
			return;
		}
		if (item.getSubItems() != null && !item.getSubItems().isEmpty()) {
			MenuManager subMenu = new MenuManager(item.getCaption());
			for (MenuItem subItem : item.getSubItems()) {
				addMenuItem(subMenu, subItem, provider, environment, sourceObject);
			}
			manager.add(subMenu);
			return;
		}
		final NavigationProvider handler = (item.getHandler() instanceof NavigationProvider)
				? (NavigationProvider) item.getHandler() : provider;
		Action action = new Action(item.getCaption()) {
			@Override
			public void run() {
				try {
					handler.run(item, environment, sourceObject, FrameworkEditorPage.this);
				} catch (Throwable e) {
					instance.addConsoleMessage(e);
				}
			}
		};
		if (item.getDescription() != null && item.getDescription().length() > 0) {
			action.setToolTipText(item.getDescription());
		}
		manager.add(action);
	}

	/**
	 * The data object of the one selected row, an ArrayList of the data objects of several selected
	 * rows, or null when nothing is selected.
	 */
	private static Object getSourceObject(TableViewer viewer) {
		Object[] selected = viewer.getSelectedItems();
		if (selected == null || selected.length == 0) {
			return null;
		}
		ArrayList<Object> data = new ArrayList<Object>();
		for (Object row : selected) {
			Object obj = row;
			if (row instanceof ListRow) {
				obj = ((ListRow) row).getData();
			} else if (row instanceof EListRow) {
				obj = ((EListRow) row).getData();
			}
			if (obj != null) {
				data.add(obj);
			}
		}
		if (data.isEmpty()) {
			return null;
		}
		return data.size() == 1 ? data.get(0) : data;
	}

	/**
	 * Adds the page's own entries to a table context menu: here the list layout entries for the
	 * table the menu is shown on. Subclasses call super first and append theirs.
	 */
	protected void addContextMenuContribution(IMenuManager menuManager) {
		final TableViewer viewer = contextViewer;
		if (viewer == null) {
			return;
		}
		// The page's own list commands act on its current viewer, so they are used for that one only
		final IListViewer listViewer = (this instanceof IListViewer && isPageViewer(viewer)) ? (IListViewer) this : null;
		MenuManager layoutMenu = new MenuManager("List Layout"); //$NON-NLS-1$
		layoutMenu.add(layoutAction("Manage Columns...", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.manageListLayout(); else viewer.manageListLayout(); }));
		layoutMenu.add(layoutAction("Hide Same-Value Columns", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.hideSameValueColumns(); else viewer.hideSameValueColumns(); }));
		IAction hideBlank = layoutAction("Hide Blank Columns", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.hideBlankColumns(); else viewer.hideBlankColumns(); });
		hideBlank.setEnabled(viewer.isAllowHideBlankColumns());
		layoutMenu.add(hideBlank);
		layoutMenu.add(layoutAction("Hide Zero Columns", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.hideZeroColumns(); else viewer.hideZeroColumns(); }));
		layoutMenu.add(layoutAction("Show All Columns", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.showAllColumns(); else viewer.showAllColumns(); }));
		layoutMenu.add(new Separator());
		layoutMenu.add(layoutAction("Reset Layout", //$NON-NLS-1$
				() -> { if (listViewer != null) listViewer.resetListLayout(); else viewer.resetListLayout(); }));
		menuManager.add(layoutMenu);
	}

	/**
	 * Whether the viewer is the one the page's list commands act on (its current viewer).
	 */
	private boolean isPageViewer(TableViewer viewer) {
		try {
			return this instanceof IEditorToolBar && ((IEditorToolBar) this).getTableViewer() == viewer;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private IAction layoutAction(String text, final Runnable code) {
		return new Action(text) {
			@Override
			public void run() {
				try {
					code.run();
				} catch (Throwable e) {
					if (instance != null) {
						instance.addConsoleMessage(e);
					}
				}
			}
		};
	}

	/**
	 * Closes the summary dialog, if one is open, as cancelled: a page blocked in its
	 * {@code open()} keeps going without taking it for an OK.
	 */
	protected void closeSummary() {
		if (summaryDialog != null) {
			ListSummaryDialog dialog = summaryDialog;
			summaryDialog = null;
			dialog.cancel();
		}
	}

	/**
	 * The provider of the page's current selection; pages return their visible viewer.
	 */
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		closeSummary();
		IEditorSite site = getEditorSite();
		IActionBars bars = (site == null) ? null : site.getActionBars();
		if (bars != null) {
			boolean mine;
			synchronized (hookedMenus) {
				HookedMenu hooked = hookedMenus.get(bars);
				mine = hooked != null && hooked.page == this;
			}
			if (mine) {
				removeMenu(bars, bars.getMenuManager());
				bars.updateActionBars();
			}
		}
		for (MenuManager menuManager : new ArrayList<MenuManager>(contextMenus.values())) {
			menuManager.dispose();
		}
		contextMenus.clear();
		super.dispose();
	}
}
