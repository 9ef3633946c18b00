package com.renvolor.framework.eclipse.views;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.instance.NavigationRebuildListener;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.eclipse.activator.Activator;

/**
 * The navigation view: the tree of the application's navigation items (groups, and the objects
 * the navigation providers supply, with their connection state). It is rebuilt whenever the
 * application rebuilds its navigation items. A double-click opens the item's editors; the context
 * menu holds the providers' menu items for the selection and an entry to create each type of item
 * the user may create; the view menu holds the providers' navigation menu items.
 */
public class NavigationView extends ViewPart implements NavigationRebuildListener {

	public static final String ID = "com.renvolor.framework.eclipse.views.NavigationView"; //$NON-NLS-1$

	/** Value of a data object's getConnectStatus() when it is connected */
	private static final int CONNECTED = 1;

	private AppInstance instance;
	private TreeViewer viewer;
	private Image startedImage;
	private Image stoppedImage;

	/** Full title of an item just created, to be selected when it shows up */
	private String selectAfterRebuild = null;

	@Override
	public void createPartControl(Composite parent) {
		instance = Activator.getAppInstance();

		startedImage = image("/icons/started.gif"); //$NON-NLS-1$
		stoppedImage = image("/icons/stopped.gif"); //$NON-NLS-1$

		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new NavigationContentProvider());
		viewer.setLabelProvider(new NavigationLabelProvider());
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (element instanceof NavigationItem)
					open((NavigationItem) element);
			}
		});
		getSite().setSelectionProvider(viewer);

		MenuManager contextMenu = new MenuManager();
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = contextMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		IMenuManager viewMenu = getViewSite().getActionBars().getMenuManager();
		viewMenu.setRemoveAllWhenShown(true);
		viewMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillViewMenu(manager);
			}
		});
		// The view menu only shows its drop-down when it holds something at creation time.
		fillViewMenu(viewMenu);

		if (instance == null)
			return;

		instance.addNavigationRebuildListener(this);
		// The items as they stand (built quickly, without testing connections, when there are
		// none yet), then a rebuild that tests the connections.
		showItems(instance.getNavigationItems(), true);
		Job job = new Job("Rebuild navigation") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				instance.rebuildNavigationItems();
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}

	@Override
	public void setFocus() {
		if (viewer != null && !viewer.getControl().isDisposed())
			viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (instance != null)
			instance.removeNavigationRebuildListener(this);
		super.dispose();
	}

	/**
	 * Called by the application instance (from any thread) after it rebuilt the navigation items.
	 */
	public void navigationItemsChanged(final ArrayList<NavigationItem> items) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display == null || display.isDisposed())
			return;
		display.asyncExec(new Runnable() {
			public void run() {
				showItems(items, false);
			}
		});
	}

	/**
	 * Shows new items, keeping the expanded and selected items (matched by their titles).
	 */
	private void showItems(ArrayList<NavigationItem> items, boolean first) {
		if (viewer == null || viewer.getControl().isDisposed())
			return;

		HashSet<String> expanded = new HashSet<String>();
		for (TreePath path : viewer.getExpandedTreePaths()) {
			expanded.add(key(path));
		}
		HashSet<String> selected = new HashSet<String>();
		if (viewer.getSelection() instanceof TreeSelection) {
			for (TreePath path : ((TreeSelection) viewer.getSelection()).getPaths()) {
				selected.add(key(path));
			}
		}

		viewer.getControl().setRedraw(false);
		try {
			viewer.setInput(items);
			if (first) {
				viewer.expandToLevel(2);
			} else {
				ArrayList<TreePath> expandPaths = new ArrayList<TreePath>();
				ArrayList<TreePath> selectPaths = new ArrayList<TreePath>();
				ArrayList<TreePath> createdPaths = new ArrayList<TreePath>();
				collectPaths(items, new ArrayList<Object>(), expanded, selected, expandPaths, selectPaths, createdPaths);
				if (createdPaths.size() > 0) {
					selectPaths = createdPaths;
					selectAfterRebuild = null;
				}
				viewer.setExpandedTreePaths(expandPaths.toArray(new TreePath[expandPaths.size()]));
				if (selectPaths.size() > 0)
					viewer.setSelection(new TreeSelection(selectPaths.toArray(new TreePath[selectPaths.size()])), true);
			}
		} finally {
			viewer.getControl().setRedraw(true);
		}
	}

	/**
	 * Finds, in the new items, the paths whose titles match the kept expanded and selected ones,
	 * and the item just created.
	 */
	private void collectPaths(List<NavigationItem> items, ArrayList<Object> parents, HashSet<String> expanded,
			HashSet<String> selected, ArrayList<TreePath> expandPaths, ArrayList<TreePath> selectPaths,
			ArrayList<TreePath> createdPaths) {
		for (NavigationItem item : items) {
			ArrayList<Object> segments = new ArrayList<Object>(parents);
			segments.add(item);
			TreePath path = new TreePath(segments.toArray());
			String key = key(path);
			if (selected.contains(key))
				selectPaths.add(path);
			if (selectAfterRebuild != null && createdPaths.isEmpty() && selectAfterRebuild.equals(item.getFullTitle())) {
				createdPaths.add(path);
				// Its parents are expanded to show it.
				for (int idx = 1; idx < segments.size(); idx++) {
					expandPaths.add(new TreePath(segments.subList(0, idx).toArray()));
				}
			}
			boolean isExpanded = expanded.contains(key);
			if (isExpanded)
				expandPaths.add(path);
			if (isExpanded || (selectAfterRebuild != null && createdPaths.isEmpty()))
				collectPaths(item.getSubItems(), segments, expanded, selected, expandPaths, selectPaths, createdPaths);
		}
	}

	private static String key(TreePath path) {
		StringBuilder key = new StringBuilder();
		for (int idx = 0; idx < path.getSegmentCount(); idx++) {
			Object segment = path.getSegment(idx);
			key.append(segment instanceof NavigationItem ? ((NavigationItem) segment).getFullTitle() : String.valueOf(segment));
			key.append('\u0000');
		}
		return key.toString();
	}

	/**
	 * Opens the editors of an item: those of its data object, else those of the first alternate
	 * data object that has editors, or of the item itself when it is a group (no data, or text data).
	 */
	private void open(NavigationItem item) {
		if (instance == null)
			return;
		if (item.getData() == null || item.getData() instanceof String)
			instance.openObjectEditors(item);
		else if (!instance.openObjectEditors(item.getData()))
			for (Object alternate : item.getAlternateData())
				if (instance.openObjectEditors(alternate))
					break;
	}

	/**
	 * @return the object the providers' menus are built for: the selected item, or an ArrayList of
	 *         the selected items; null when nothing is selected
	 */
	private Object getSourceObject() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty())
			return null;
		if (selection.size() == 1)
			return selection.getFirstElement();
		ArrayList<Object> items = new ArrayList<Object>();
		for (Object item : selection.toArray()) {
			items.add(item);
		}
		return items;
	}

	private void fillContextMenu(IMenuManager manager) {
		if (instance == null)
			return;
		Object source = getSourceObject();
		Environment environment = instance.getEnvironment();

		if (source != null) {
			for (NavigationProvider provider : instance.getNavigationProviders()) {
				ArrayList<MenuItem> items = null;
				try {
					items = provider.getContextMenuItems(environment, source);
				} catch (Throwable e) {
					instance.addConsoleMessage(e);
				}
				addMenuItems(manager, items, provider, source);
			}
		}

		ArrayList<Action> createActions = getCreateActions();
		if (createActions.size() > 0) {
			manager.add(new Separator());
			for (Action action : createActions) {
				manager.add(action);
			}
		}
	}

	private void fillViewMenu(IMenuManager manager) {
		if (instance == null)
			return;
		Environment environment = instance.getEnvironment();
		for (NavigationProvider provider : instance.getNavigationProviders()) {
			ArrayList<MenuItem> items = null;
			try {
				items = provider.getNavigationMenuItems(environment);
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
			addMenuItems(manager, items, provider, null);
		}
		ArrayList<Action> createActions = getCreateActions();
		if (createActions.size() > 0) {
			manager.add(new Separator());
			for (Action action : createActions) {
				manager.add(action);
			}
		}
	}

	/**
	 * Adds the menu items (and their submenus) of one provider.
	 */
	private void addMenuItems(IMenuManager manager, ArrayList<MenuItem> items, NavigationProvider provider,
			Object source) {
		if (items == null || items.isEmpty())
			return;
		manager.add(new Separator());
		for (MenuItem item : items) {
			if (item == null)
				continue;
			if (item.getSubItems() != null && item.getSubItems().size() > 0) {
				MenuManager subMenu = new MenuManager(item.getCaption());
				for (MenuItem subItem : item.getSubItems()) {
					subMenu.add(new MenuItemAction(subItem, provider, source));
				}
				manager.add(subMenu);
			} else {
				manager.add(new MenuItemAction(item, provider, source));
			}
		}
	}

	/**
	 * @return an action for each type of item the user may create, offered by a navigation item
	 *         editor that can create it
	 */
	private ArrayList<Action> getCreateActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		for (NavigationProvider provider : instance.getNavigationProviders()) {
			ArrayList<NavigationType> types = null;
			try {
				types = provider.getUserCreatableNavigationTypes();
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
			if (types == null)
				continue;
			for (NavigationType type : types) {
				for (NavigationItemEditor editor : instance.getNavigationItemEditors(type)) {
					boolean canCreate = false;
					try {
						canCreate = editor.canCreateType();
					} catch (Throwable e) {
						instance.addConsoleMessage(e);
					}
					if (canCreate) {
						actions.add(new CreateAction(type, editor));
						break;
					}
				}
			}
		}
		return actions;
	}

	private Image image(String path) {
		try {
			return Activator.getRM().get(Activator.getImageDescriptor("com.renvolor.cex.eclipse", path)); //$NON-NLS-1$
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * @return the connection state of a data object: its getConnectStatus() value (1 connected),
	 *         or -1 when it has none
	 */
	private static int connectStatus(Object data) {
		if (data == null || data instanceof String)
			return -1;
		try {
			Method method = data.getClass().getMethod("getConnectStatus"); //$NON-NLS-1$
			if (method.getReturnType() == int.class)
				return ((Integer) method.invoke(data)).intValue();
		} catch (Throwable e) {
			// No connection state
		}
		return -1;
	}

	/**
	 * Runs a provider's menu item for the selection, with this view as the source viewer.
	 */
	private class MenuItemAction extends Action {

		private final MenuItem item;
		private final NavigationProvider provider;
		private final Object source;

		MenuItemAction(MenuItem item, NavigationProvider provider, Object source) {
			super(item.getCaption());
			this.item = item;
			this.provider = (item.getHandler() instanceof NavigationProvider) ? (NavigationProvider) item.getHandler()
					: provider;
			this.source = source;
			if (item.getDescription() != null && item.getDescription().length() > 0)
				setToolTipText(item.getDescription());
		}

		@Override
		public void run() {
			try {
				provider.run(item, instance.getEnvironment(), source, NavigationView.this);
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
		}
	}

	/**
	 * Creates an item of one type through the navigation item editor that offers it.
	 */
	private class CreateAction extends Action {

		private final NavigationItemEditor editor;

		CreateAction(NavigationType type, NavigationItemEditor editor) {
			super("New " + type.getName() + "..."); //$NON-NLS-1$ //$NON-NLS-2$
			this.editor = editor;
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
					.getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		}

		@Override
		public void run() {
			NavigationItem created = null;
			try {
				created = editor.create();
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
			// The editor rebuilds the navigation itself; the new item is selected when it shows.
			if (created != null)
				selectAfterRebuild = created.getFullTitle();
		}
	}

	private static class NavigationContentProvider implements ITreeContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List)
				return ((List<Object>) inputElement).toArray();
			return new Object[0];
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof NavigationItem)
				return ((NavigationItem) parentElement).getSubItems().toArray();
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return element instanceof NavigationItem && !((NavigationItem) element).getSubItemsUnaltered().isEmpty();
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}

	private class NavigationLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof NavigationItem)
				return ((NavigationItem) element).getDisplayCaption();
			return String.valueOf(element);
		}

		@Override
		public Image getImage(Object element) {
			if (!(element instanceof NavigationItem))
				return null;
			NavigationItem item = (NavigationItem) element;
			ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();
			if (item.getData() == null || item.getData() instanceof String)
				return shared.getImage(ISharedImages.IMG_OBJ_FOLDER);
			int status = connectStatus(item.getData());
			if (status == CONNECTED && startedImage != null)
				return startedImage;
			if (status >= 0 && status != CONNECTED && stoppedImage != null)
				return stoppedImage;
			return shared.getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
}
