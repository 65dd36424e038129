/*
 * Lets the user browse storage folders and return one path to the calling activity as the
 * "SelectedPath" result extra. The browser starts on a list of storage roots built from mount
 * output and StorageHelper. Tapping an entry descends into it or, for "...", goes up. The static
 * depth counter and currentPath together decide whether going up reaches a parent folder or the
 * root list. Long-pressing an entry records its path and opens a context menu to select or delete
 * it. CreateFolder adds a subfolder to the current path.
 */
package com.brirotix.commonhelper;

import com.brirotix.motorcycle.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import utils.StorageHelper;
import ui.ToastHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class FolderHelper extends androidx.appcompat.app.AppCompatActivity {
	private TextView pathView;
	private LinearLayout pathBar;
	private Button homeButton;
	private Button backButton;
	/**
	 * Gives the anonymous listeners a Context for building adapters; onCreate sets it.
	 */
	private FolderHelper activity;
	/**
	 * Items behind the current list adapter; click positions index into this array, so it must be
	 * replaced every time the adapter is.
	 */
	private Object[] entries;
	/**
	 * depth is static, so every instance shares it. onCreate resets depth to 0.
	 */
	private ListView folderList;
    private static int depth;
    /**
     * Full path of the last long-pressed entry; the long-click listener sets it before the context
     * menu opens, and both menu actions read it.
     */
    private String selectedPath;
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Empty while the storage-root list is shown, which is how CreateFolder and the delete action
     * tell that no folder is open.
     */
    String currentPath = "";
    /**
     * Passed into ToastHelper.show and replaced by the toast it returns.
     */
    Toast toast;

	/**
	 * Returns absolute mount points plus the StorageHelper paths in a HashSet, so duplicates
	 * collapse and iteration order is unspecified.
	 */
	public static HashSet<String> getStorageRoots(final Context context)
	{
		HashSet<String> roots = new HashSet();
		String proginput = "";
		
		try 
		{
			// Runs the mount command with stderr merged into stdout, waits for it to exit, then
			// reads the whole output in 1024-byte chunks.
			Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
			process.waitFor();
			InputStream is = process.getInputStream();
			byte[] buffer = new byte[1024];
			int count;
			while((count = is.read(buffer)) != -1) 
			{
				proginput = proginput + new String(buffer, 0, count);
			}
			is.close();
		} 
		catch (Exception e) 
		{
			// On any failure the output stays empty, so only the StorageHelper paths reach the
			// set.
			e.printStackTrace();
		}

		// Keep the mount points of writable vold-managed volumes, skipping app containers (asec)
		String[] lines = proginput.split("\n");
		for (String line : lines) 
		{
			if (!line.toLowerCase(Locale.US).contains("asec"))
			{
				// For example, a line "/dev/block/vold/179:1 /mnt/media_rw/sdcard1 vfat
				// rw,relatime" matches. Its tokens that start with "/" are the device and the
				// mount point.
				if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) 
				{ 
					String[] pars = line.split(" ");
					for (String string : pars) 
					{
						if (string.startsWith("/")) 
						{
							// Drops the vold device token, so only the mount-point path is kept.
							if (!string.toLowerCase(Locale.US).contains("vold")) 
								roots.add(string); 
						}
					}
				}
			}
		}
		
		// storagePaths is read after findStoragePaths runs, and every entry is added to the set.
		StorageHelper.findStoragePaths(context);
		String[] paths = StorageHelper.storagePaths;

		for (String path : paths) 
			roots.add(path); 
		return roots;
	}


    /**
     * Returns "..." plus the names of the directories directly under path. A missing path, or one
     * whose listFiles returns null, gives just "...".
     */
    public static ArrayList<String> listSubfolders(String path) {
        File f = new File(path);
        ArrayList<String> subDirs = new ArrayList<String>();
        subDirs.add("...");
        if (f.exists()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File fi : children) {
                    if (fi.isDirectory())
                        subDirs.add(fi.getName());
                }
            }
        }
        // "..." is sorted together with the names, so its index depends on them; callers recognise
        // it by its text, never by its position.
        Collections.sort(subDirs, String.CASE_INSENSITIVE_ORDER);

        return subDirs;
    }

    /**
     * Rebuilds the adapter from currentPath so the list matches the disk after a folder is created
     * or deleted.
     */
    void refreshList() {
        entries = listSubfolders(currentPath).toArray();
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity,
                android.R.layout.simple_list_item_1, entries);
        folderList.setAdapter(adapter);
    }

    public void CreateFolder(View v) {
        // Returns at once on the root list (currentPath "") and for a one-character path such as
        // "/".
        if (currentPath.length() <= 1) return;
        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.create_folder));
        final LayoutInflater inflater = (LayoutInflater)getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_create_folder, null);
        dialogBuilder.setView(dialogView);
        final EditText nameInput  = (EditText)dialogView.findViewById(R.id.folder_name_input);
        final Button addButton = (Button)dialogView.findViewById(R.id.add_button);
        final Button cancelButton = (Button)dialogView.findViewById(R.id.cancel_button);
        dialog = dialogBuilder.create();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty name shows the fill-all-fields message and leaves the dialog open.
                if (nameInput.getText().toString().length() > 0) {
                    File dir = new File(currentPath, nameInput.getText().toString());
                    if (dir.exists()) {
                        toast = ToastHelper.show(FolderHelper.this, toast, "\u0646\u0627\u0645 \u067e\u0648\u0634\u0647 \u062a\u06a9\u0631\u0627\u0631\u06cc \u0627\u0633\u062a", true, false);
                    }
                    else {
                        // If mkdir returns false, the dialog stays open and no message is shown.
                        if (dir.mkdir()) {
                            refreshList();
                            dialog.dismiss();
                        }
                    }
                }
                else {
                    MessageUtils.showMessage(getResources().getString(R.string.fill_all_fields), getApplicationContext());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Resets to the root list: depth 0, empty currentPath, hidden back button and path bar, and a
     * fresh getStorageRoots result.
     */
    public void GoHome(View v) {
        depth = 0;
        backButton.setVisibility(View.GONE);
        pathBar.setVisibility(View.GONE);
        pathView.setVisibility(View.INVISIBLE);
        entries = getStorageRoots(getApplicationContext()).toArray();
        currentPath = "";
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity,
                android.R.layout.simple_list_item_1, entries);
        folderList.setAdapter(adapter);
    }

    /**
     * At the root list currentPath is "", so the empty string is what gets returned.
     */
    public void SelectFolder(View v) {
        Intent intent = new Intent();
        intent.putExtra("SelectedPath", currentPath );
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed (){
        // Depth 0 lets the activity close normally. Depth 1 means a root's contents are showing,
        // so going up returns to the root list rather than the root's real parent. At depth 3
        // under a root, back lowers depth to 2 and lists the parent folder.
        if (depth == 0) super.onBackPressed();
        else if (depth == 1) {
            depth = 0;
            GoHome(null);
        }
        else {
            depth -= 1;
            File f = new File(currentPath);
            currentPath = f.getParentFile().getAbsolutePath();
            pathView.setText(currentPath);
            entries = listSubfolders(currentPath).toArray();
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity,
                    android.R.layout.simple_list_item_1, entries);
            folderList.setAdapter(adapter);
        }
    }

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		super.onContextItemSelected(item);
		final int id = item.getItemId();
		switch (id) {
		// Id 1 is the select entry added in onCreateContextMenu; it returns the long-pressed path
		// instead of the folder currently open.
		case 1:
			currentPath = selectedPath;
			SelectFolder(null);
			break;
		case 2:
            // Deleting is skipped on the root list, where currentPath is empty.
            if (currentPath.length() <= 1) break;
            new AlertDialog.Builder(activity)
                    .setTitle("\u062a\u0627\u06cc\u06cc\u062f \u062d\u0630\u0641")
                    .setMessage("\u067e\u0648\u0634\u0647  " + selectedPath + " \u062d\u0630\u0641 \u06af\u0631\u062f\u062f\u061f")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("\u0628\u0644\u06cc", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File dir = new File(selectedPath);
                            // File.delete removes a directory only when it is empty; refreshList
                            // then lists whatever is still on disk.
                            dir.delete();
                            refreshList();
                        }
                    })
                    .setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null).show();
			break;
		}
		// Returns true for every item id, marking the selection as handled.
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		pathView = (TextView) this.findViewById(R.id.path_text);
		folderList = (ListView)findViewById(R.id.folder_list);
		pathBar = (LinearLayout) findViewById(R.id.path_bar);
		homeButton = (Button) findViewById(R.id.home_button);
		backButton = (Button) findViewById(R.id.back_button);

		// The first list shown is the storage roots, with depth 0 and an empty currentPath.
		entries = getStorageRoots(getApplicationContext()).toArray();
		final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1,  entries);
		folderList.setAdapter(adapter);
		activity = this;
		depth = 0;

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                pathBar.setVisibility(View.VISIBLE);
                pathView.setVisibility(View.VISIBLE);
                // Going up from "..." follows the same depth rules as onBackPressed.
                if (entries[position].toString().equals("...")) {
                    if (depth == 1) {
                        depth = 0;
                        GoHome(null);
                    }
                    else {
                        depth -= 1;
                        File f = new File(currentPath);
                        currentPath = f.getParentFile().getAbsolutePath();
                        entries = listSubfolders(currentPath).toArray();
                        ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(activity,
                                android.R.layout.simple_list_item_1, entries);
                        folderList.setAdapter(adapter2);
                    }
                }
                else {
                    depth += 1;
                    // Names are appended to the path as text. From the root list, where
                    // currentPath is "", a root "/mnt/x" becomes "//mnt/x"; File reduces the
                    // doubled slash to one when the folder is listed.
                    currentPath += "/" + entries[position].toString();
                    entries = listSubfolders(currentPath).toArray();
                    backButton.setVisibility(View.VISIBLE);
                    ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(activity,
                            android.R.layout.simple_list_item_1, entries);
                    folderList.setAdapter(adapter2);
                }
                // Runs after both branches, so the path text always shows currentPath after a tap.
                backButton.setVisibility(View.VISIBLE);
                pathView.setText(currentPath);
            }
        });

        folderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Returning true consumes the long press, so "..." never opens the context menu.
                // Returning false lets the menu registered below open with selectedPath already
                // set.
                if (entries[position].toString().equals("...")) return true;
                selectedPath = currentPath + "/" + entries[position].toString();
                return false;
            }
        });

        registerForContextMenu(folderList);

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// Ids 1 and 2 are the cases handled in onContextItemSelected; the last argument sets the
		// display order.
		menu.add(0, 1, 0, "\u0627\u0646\u062a\u062e\u0627\u0628");
		menu.add(0, 2, 1, "\u062d\u0630\u0641");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
}
