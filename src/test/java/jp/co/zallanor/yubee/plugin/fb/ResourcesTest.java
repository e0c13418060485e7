/*
 * Reads every public pin of src/main/res/values/public.xml and checks, through reflection on the
 * generated R classes and the app's Resources, that pinned ids, R fields and written resources
 * agree. It then inflates each layout whose name starts with fb_ into a throwaway parent. Both
 * tests run under Robolectric against the app's packaged resources.
 */
package jp.co.zallanor.yubee.plugin.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.io.File;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that the written resources carry the ids the code was compiled against (R.java), and
 * that the plug-in's own layouts inflate.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private static final String PKG = "jp.co.zallanor.yubee.plugin.fb";

	/** Every pin of public.xml names the id of R.java, and every written resource has its R id. */
	@Test
	public void resourcesHaveTheIdsOfR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		NodeList pins = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/res/values/public.xml")).getElementsByTagName("public");
		for (int i = 0; i < pins.getLength(); i++) {
			Element pin = (Element) pins.item(i);
			String type = pin.getAttribute("type");
			String name = pin.getAttribute("name");
			// Loads the nested R class by its binary name (R$layout for type layout) and reads the
			// static int field the pin names; a missing class or field fails the test with an
			// exception.
			int id = Class.forName(PKG + ".R$" + type).getField(name).getInt(null);
			// Integer.decode accepts the pin's hexadecimal form, such as 0x7f030001; the pin's
			// name is the failure message.
			assertEquals(name, (int) Integer.decode(pin.getAttribute("id")), id);
			assertEquals(PKG + ":" + type + "/" + name, res.getResourceName(id));
		}
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int written = res.getIdentifier(field.getName(), type.getSimpleName(), PKG);
				// An identifier of 0 means no resource of that type and name was written, so that
				// field is skipped; the int check leaves out array fields such as styleable ones.
				if (written != 0 && field.getType() == int.class) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), written);
				}
			}
		}
	}

	/** Each layout of the plug-in's own screens, dialogs and rows inflates. */
	@Test
	public void pluginLayoutsInflate() throws Exception {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				android.R.style.Theme_Holo_Light);
		for (Field field : R.layout.class.getFields()) {
			if (field.getName().startsWith("fb_")) {
				// Each layout gets a fresh parent; inflating with attachToRoot true makes the
				// layout that parent's first child, which the assert looks for.
				LinearLayout root = new LinearLayout(context);
				LayoutInflater.from(context).inflate(field.getInt(null), root, true);
				assertNotNull(field.getName(), root.getChildAt(0));
			}
		}
	}
}
