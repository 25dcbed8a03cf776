/*
 * Tests the billing data helpers under Robolectric: the goods table's string format and lookup,
 * the AES helper's round trip, header merging and file reading, and the CD-key, success and unlock
 * dialogs. Dialog views are found by resource name through id. Each dialog check that finishes its
 * activity is followed by a fresh activity.
 */
package com.gl.mul.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.gl.garronex.parseExcel.parseGoodsInfo;
import com.gl.garronex.tools.CommonTools;
import com.gl.garronex.tools.crypto;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The goods table, the AES helper, the file helpers and the CD-key and unlock dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BillingDataTest {
	int id(Activity activity, String name) {
		// Resolves a view id by its name at run time. getIdentifier returns 0 when no such id
		// exists.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void goodsTableReadsItsFormat() {
		parseGoodsInfo reader = new parseGoodsInfo();
		// The string is a count followed by fields, each written as a length, a #, and that many
		// characters, such as 4#Gold, 2#01, 4#uni1 and 4#3.00. The asserted fields and the round
		// trip below bear this out.
		ArrayList<parseGoodsInfo.Goods> goods = reader.string2goods("1#4#Gold2#013#cm13#1.04#uni13#2.04#tel14#3.00");
		assertEquals(1, goods.size());
		assertEquals("Gold", goods.get(0).itemName);
		assertEquals("01", goods.get(0).itemID);
		assertEquals("uni1", goods.get(0).unicomFeeCode);
		assertEquals("3.00", goods.get(0).telecomPrice);
		// The static table is set by hand so that goods2string and getGoodsInfo read it.
		parseGoodsInfo.goods = goods;
		assertEquals("1#4#Gold2#013#cm13#1.04#uni13#2.04#tel14#3.00", reader.goods2string());
		assertEquals("Gold", parseGoodsInfo.getGoodsInfo("01").itemName);
		// The table is cleared first, so the null result comes from the missing file and not from
		// the earlier table.
		parseGoodsInfo.goods = null;
		parseGoodsInfo.parseEncryFile(Robolectric.setupActivity(Activity.class), "no-such-goods-file");
		assertNull("a missing file leaves no table", parseGoodsInfo.getGoodsInfo("01"));
	}

	@Test
	public void aesRoundTripsAndFilesAreWrittenAndRead() throws Exception {
		crypto aes = new crypto();
		byte[] sealed = aes.encrypt("价格 2");
		// The sealed bytes fill exactly one 16-byte AES block for this input.
		assertEquals(16, sealed.length);
		assertEquals("价格 2", aes.decrypt(sealed));
		// Bytes that are not this helper's output decrypt to null instead of throwing.
		assertNull("another cipher text", aes.decrypt(new byte[16]));

		File dir = Files.createTempDirectory("tools").toFile();
		File a = new File(dir, "a.h"), out = new File(dir, "all.h");
		CommonTools.writeToFile("int a;".getBytes(), a.getPath());
		CommonTools.mergeHeaderFile(new String[] { a.getPath() }, out.getPath());
		// The merged file wraps each input, headed by a comment with its name, in an include guard
		// named after the output file.
		assertEquals("\n#ifndef __ALL_H__\n#define __ALL_H__\n\n\n//a.h\nint a;\n\n#endif\n",
				new String(Files.readAllBytes(out.toPath())));
		// Both backslash and slash count as separators, so only the last part remains.
		assertEquals("c.h", CommonTools.getNameFromPaht("a\\b/c.h"));
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The asset read through the activity must match the file in the source assets byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/otherConfig.gl").toPath()),
				CommonTools.readFromFile(activity, "otherConfig.gl"));
	}

	@Test
	public void cdKeyDialogsOpenAndTheirButtonsWork() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String[] typed = new String[1];
		// The lambda stores the typed text in a one-element array that the assertions read back.
		inputDialog input = new inputDialog(activity, s -> typed[0] = s);
		input.show();
		((EditText) input.findViewById(id(activity, "txt_input"))).setText("KEY-1234");
		input.findViewById(id(activity, "btn_OK")).performClick();
		assertEquals("KEY-1234", typed[0]);
		assertFalse(input.isShowing());
		// OK dismisses the dialog and also finishes its activity, which is why a new activity is
		// set up next.
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(Activity.class);
		inputDialogtest.ShowDialog(activity, s -> typed[0] = s);
		inputDialogtest code = (inputDialogtest) ShadowDialog.getLatestDialog();
		((EditText) code.findViewById(id(activity, "input_code"))).setText("8888");
		// The check_input view is still hidden after valid text is entered and before OK is
		// clicked.
		assertEquals(View.INVISIBLE, code.findViewById(id(activity, "check_input")).getVisibility());
		code.findViewById(id(activity, "input_ok")).performClick();
		assertEquals("8888", typed[0]);
		assertFalse(code.isShowing());

		boolean[] back = new boolean[1];
		successDialog success = new successDialog(activity, () -> back[0] = true);
		success.show();
		success.findViewById(id(activity, "btn_success")).performClick();
		// The success button runs the callback it was given.
		assertTrue(back[0]);

		activity = Robolectric.setupActivity(Activity.class);
		unlockDialog unlock = new unlockDialog(activity);
		unlock.show();
		unlock.findViewById(id(activity, "unlock_close")).performClick();
		assertFalse(unlock.isShowing());
		// Close both dismisses the unlock dialog and finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
