/*
 * Drives the address-list screen, its edit screen and the share-from-another-app entry through
 * Robolectric. After each action it checks both the address file on storage and the shared image
 * list. openList writes the file, launches the main screen and follows its menu into PilotList.
 * edit then builds whichever PilotEdit the previous screen started, types an address and presses
 * one button. Lines in the file are "address|count", and a count of 0 shows as "To be downloaded".
 */
package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12, 13 and 17: the address list, adding and editing, and addresses shared from other apps. */
public class AddressJobsTest extends AppTestBase {

	/**
	 * Kept so that a test can read the main screen's rows after the list screen has changed the
	 * addresses, as addValidatesAndAppendsTheAddress does.
	 */
	ImagesDownloader main;

	/** Opens the address list from the main menu. */
	PilotList openList(String... lines) throws Exception {
		// The file must exist before launch, because the rows the main screen shows come from it.
		writeList(lines);
		main = launch().get();
		shadowOf(main).clickMenuItem(R.id.menu_editimageslist);
		// The menu click only records an intent in the shadow; Robolectric starts nothing itself,
		// so the list screen is built from that recorded intent.
		return Robolectric.buildActivity(PilotList.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the edit screen that the activity started, types the text and presses the button. */
	PilotEdit edit(Activity from, String text, int button) {
		// This consumes the next intent that from started, so it must follow right after the click
		// that opens the edit screen.
		PilotEdit edit = Robolectric.buildActivity(PilotEdit.class, shadowOf(from).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.inputaddress)).setText(text);
		// The click runs the button's handler at once; the returned activity lets callers check
		// whether it finished.
		edit.findViewById(button).performClick();
		return edit;
	}

	/**
	 * Reduces the shared image list to file names, in list order, for comparison with expected
	 * orders.
	 */
	static List<String> names(List<ImageItem> images) {
		List<String> names = new ArrayList<String>();
		for (ImageItem image : images) {
			names.add(image.getFileName());
		}
		return names;
	}

	@Test
	public void listShowsFolderAndNameAndTheArrowsReorderTheFile() throws Exception {
		// The middle address sits in a subfolder, to show how a row splits folder from name.
		PilotList list = openList(base + "a.png|0", base + "dir/b.jpg|0", base + "c.gif|0");
		ListView view = (ListView) list.findViewById(R.id.ListView01);
		// getView with a null convertView inflates a fresh row, whose tag is its ViewHolder.
		ViewHolder first = (ViewHolder) view.getAdapter().getView(0, null, view).getTag();
		ViewHolder second = (ViewHolder) view.getAdapter().getView(1, null, view).getTag();
		ViewHolder last = (ViewHolder) view.getAdapter().getView(2, null, view).getTag();
		assertEquals(base + "dir/", second.address.getText().toString());
		assertEquals("b.jpg", second.name.getText().toString());
		// The first row can't move up and the last can't move down; middle rows can do both.
		assertFalse(first.upButton.isEnabled());
		assertFalse(last.downButton.isEnabled());
		assertTrue(second.upButton.isEnabled() && second.downButton.isEnabled());

		// Moving row 0 down swaps rows 0 and 1 in the file and in state.images alike: a, b, c
		// becomes b, a, c.
		first.downButton.performClick();

		assertEquals(Arrays.asList(base + "dir/b.jpg|0", base + "a.png|0", base + "c.gif|0"), readList());
		assertEquals(Arrays.asList("b.jpg", "a.png", "c.gif"), names(state.images));

		// The holder built for position 1 now moves a.png up, so b, a, c returns to a, b, c.
		second.upButton.performClick();

		assertEquals(Arrays.asList(base + "a.png|0", base + "dir/b.jpg|0", base + "c.gif|0"), readList());
		assertEquals(Arrays.asList("a.png", "b.jpg", "c.gif"), names(state.images));
	}

	@Test
	public void tapOrLongPressOffersEditRemoveAndShare() throws Exception {
		PilotList list = openList(base + "a.png|0", base + "b.jpg|0", base + "c.gif|0");
		ListView view = (ListView) list.findViewById(R.id.ListView01);

		// A plain tap opens the same context menu as a long press; pick chooses from whichever
		// menu is open.
		view.performItemClick(null, 1, 1);
		pick("Remove");
		assertEquals(Arrays.asList(base + "a.png|0", base + "c.gif|0"), readList());
		assertEquals(Arrays.asList("a.png", "c.gif"), names(state.images));
		// Removing updates the file, the shared list and the adapter together, from three rows to
		// two.
		assertEquals(2, view.getAdapter().getCount());

		// After the removal, row 1 holds c.gif, so that is the address shared.
		contextMenu(list, 1, "Share");
		assertEquals(base + "c.gif", sharedText(list));

		contextMenu(list, 0, "Edit");
		Intent edit = shadowOf(list).getNextStartedActivity();
		// The edit screen learns whether it edits, and which address, from these two extras.
		assertEquals("edit", edit.getStringExtra("operation"));
		assertEquals(base + "a.png", edit.getStringExtra("address"));
	}

	@Test
	public void addValidatesAndAppendsTheAddress() throws Exception {
		PilotList list = openList(base + "a.png|0");
		// Each pair is an input and the toast it must cause: too short, wrong scheme, wrong
		// extension, and a duplicate of a.png.
		String[][] refused = { { "http://x", "The address is too short" },
				{ "ftp://host.com/x.png", "The address must start with http://" },
				{ base + "page.html", "The address must end with png, jpg, gif or jpeg" },
				{ base + "a.png", "The address is already in the list" } };
		for (String[] address : refused) {
			shadowOf(list).clickMenuItem(R.id.menu_add);
			// A refused address leaves the edit screen open so it can be corrected.
			assertFalse(edit(list, address[0], R.id.save).isFinishing());
			assertEquals(address[1], ShadowToast.getTextOfLatestToast());
		}

		shadowOf(list).clickMenuItem(R.id.menu_add);
		// The extension check accepts upper case: "new.JPEG" is saved.
		PilotEdit add = edit(list, base + "new.JPEG", R.id.save);

		assertTrue(add.isFinishing());
		assertEquals("Address added", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(base + "a.png|0", base + "new.JPEG|0"), readList());
		// The main screen built earlier shows the new address without being relaunched.
		assertEquals(Arrays.asList("a.png: To be downloaded", "new.JPEG: To be downloaded"), rows(main));
	}

	@Test
	public void editSavesOrInsertsAsNew() throws Exception {
		PilotList list = openList(base + "a.png|0", base + "b.png|0");

		// Edit on row 0 replaces that address in place: a.png becomes z.png, and b.png keeps
		// position 1.
		contextMenu(list, 0, "Edit");
		edit(list, base + "z.png", R.id.save);
		assertEquals("Address updated", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(base + "z.png|0", base + "b.png|0"), readList());
		assertEquals(Arrays.asList("z.png", "b.png"), names(state.images));

		contextMenu(list, 1, "Edit");
		// Insert as new, started from row 1, appends y.png at the end and leaves b.png as it was.
		edit(list, base + "y.png", R.id.insertAsNewItem);
		assertEquals(Arrays.asList(base + "z.png|0", base + "b.png|0", base + "y.png|0"), readList());
		assertEquals(Arrays.asList("z.png", "b.png", "y.png"), names(state.images));
	}

	@Test
	public void tipOpensItsHelp() throws Exception {
		PilotList list = openList(base + "a.png|0");
		shadowOf(list).clickMenuItem(R.id.menu_add);
		// The tip button opens its help dialog even with an empty address field.
		edit(list, "", R.id.tip);

		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("Tip", ((TextView) help.findViewById(R.id.title)).getText().toString());
	}

	static void share(Intent intent) {
		// ACTION_SEND is set on every intent here; setup runs the activity's whole creation, which
		// handles the shared text.
		Robolectric.buildActivity(AddAddressFromExternal.class, intent.setAction(Intent.ACTION_SEND)).setup();
	}

	@Test
	public void addressSharedFromAnotherApp() throws Exception {
		writeList(base + "a.png|0");
		// Only a text share is taken: an image type is refused even when it carries an image
		// address.
		share(new Intent().setType("image/png").putExtra(Intent.EXTRA_TEXT, base + "x.png"));
		assertEquals("This content can't be handled: only image addresses can be added", ShadowToast.getTextOfLatestToast());
		// A shared duplicate gets the same refusal as one typed on the edit screen.
		share(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "a.png"));
		assertEquals("The address is already in the list", ShadowToast.getTextOfLatestToast());

		share(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "shared.gif"));

		assertEquals("Address added to Images Downloader", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(base + "a.png|0", base + "shared.gif|0"), readList());
		// Once an address has come from outside, each of these screens finishes as soon as it is
		// created.
		assertTrue(Robolectric.buildActivity(ImageShow.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(PilotList.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(PilotEdit.class, new Intent().putExtra("operation", "add")).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(ImagesPreferences.class).setup().get().isFinishing());

		ImagesDownloader main = launch().get();
		// The next main screen announces the reload and shows the shared address as a row.
		assertEquals("An address was added from another app: the list is reloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("a.png: To be downloaded", "shared.gif: To be downloaded"), rows(main));
	}
}
