package com.renvolor.cex.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.cex.common.helpers.CEXSystemHelper;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * Job 12: the status monitor page built in a plain shell.
 */
class StatusMonitorEditorTest {

	@TempDir
	File folder;

	@Test
	void fontsOfThePageAreFreedWithItsControls() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		AppInstance instance = new AppInstance(folder);
		CEXSystemHelper systems = new CEXSystemHelper(instance);
		systems.createSystem("SYS1", "", "127.0.0.1", "1", false, "", "", "", "", "");
		StatusMonitorEditor page = new StatusMonitorEditor();
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEditorSite.class }, (proxy, method, args) -> null);
		page.init(site, new SystemEditorInput(instance, systems.getSystem("SYS1", "127.0.0.1", 1), null));
		try {
			page.createPartControl(shell);
		} catch (IllegalStateException e) {
			// the help hook needs a workbench; every control is built before it
		}
		List<Font> fonts = new ArrayList<Font>();
		fonts.add(page.cboPortsInterval.getFont());
		fonts.add(page.chkConfirm.getFont());
		for (int idx = 0; idx < page.tbvResponse.length; idx++) {
			fonts.add(page.tbvResponse[idx].getTable().getFont());
		}
		assertFalse(fonts.get(0).isDisposed());
		shell.dispose();
		for (Font font : fonts) {
			assertTrue(font.isDisposed());
		}
	}
}
