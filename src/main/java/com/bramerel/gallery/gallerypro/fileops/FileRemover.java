/*
 * Deletes files and folder trees, counting their files first so that progress can be given as
 * deleted out of total. Before each file is deleted, its path is removed from the app's recent and
 * favorite lists and its row is removed from the MediaStore files table. deletedFiles and
 * totalFiles live on the instance, so a single deleteAll call counts across all of its paths.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bramerel.gallery.gallerypro.utils.AppController;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Delete files and folders recursively calling notifyListener to
 * let listener know about deleting progress
 */
class FileRemover {

	private FileDeleter.DeleteListener listener;
	private final FileUtil fileUtil;
	ArrayList<File> files;
	ArrayList<String> paths;
	boolean running = false;
	int totalFiles = 0;
	int deletedFiles = 0;
	int totalFolders = 0;
	boolean ready = true;

	public FileRemover(FileDeleter.DeleteListener listener) {
		this.listener = listener;
		fileUtil = new FileUtil();
		files = new ArrayList<File>();
		paths = new ArrayList<String>();
	}

	/**
	 * Count files and folders to be deleted
	 */
	long countItems(final ArrayList<String> paths) {
		// run() executes the Runnable on the calling thread, so the totals are set when it
		// returns. result[0] counts as files and result[1] as folders, each only when the array is
		// long enough.
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int fileCount = 0;
				int folderCount = 0;
				try {
					for (int i = 0; i < paths.size(); i++) {
						File file = new File(paths.get(i));
						int[] result = fileUtil.countFilesAndFolders(paths.get(i));
						if (result.length > 0) {
							fileCount += result[0];
						}
						if (result.length > 1) {
							folderCount += result[1];
						}
					}
				} catch (Exception ignore) {
				}
				totalFiles = fileCount;
				totalFolders = folderCount;
				running = false;
			}
		}).run();
		Log.d("Total files and Folders", "Folders :- "+ totalFolders +" Files :- "+ totalFiles);
		return totalFiles;
	}

	/**
	 * Delete every path in the list, stopping at the first failure
	 */
	public void deleteAll(ArrayList<String> paths) {
		try
		{
			countItems(paths);
		}
		catch (Exception e)
		{
		}

		for (int i = 0; i < paths.size(); i++) {
			File file = new File(paths.get(i));
			try {
				deleteRecursive(file);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Delete", "Got exception checkout :- "+ e.getMessage());
				break;
			}
		}
	}

	/**
	 * Delete files and folders and their contents recursively
	 */
	public void deleteRecursive(File file) {

		// A top-level file is counted and reported as the files inside folders are.
		if (file.exists() && file.isFile()) {
			deletedFiles++;
			removeFromMediaStore(file);
			file.delete();
			notifyDeleted(file, deletedFiles);
		}
		else if (file.exists() && file.isDirectory()) {
			String[] list = file.list();
			// An empty folder is deleted without a report, and the exists() check below then finds
			// it gone.
			if (list != null && list.length == 0) {
				file.delete();
			}
			else if (list != null && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					File entry = new File(file.getAbsolutePath() + "/" + list[i]);
					// Subfolders recurse, while plain files are deleted right here, so each file
					// raises deletedFiles once before its report.
					if (entry.isDirectory()) {
						deleteRecursive(entry);
					} else if (entry.isFile()) {
						deletedFiles++;
						removeFromMediaStore(entry);
						entry.delete();
						notifyDeleted(entry, deletedFiles);
					}
				}
			}

			// Once its entries are gone, the folder is deleted and reported with the file count
			// unchanged. A folder that still holds an entry fails delete() and is not reported.
			if (file.exists() && file.delete()) {
				notifyDeleted(file, deletedFiles);
			}
		}
	}

	void notifyDeleted(File file, int deletedCount) {
		notifyListener(file, totalFiles, deletedCount, false);
	}

	public void removeFromMediaStore(File file) {
		ContentResolver resolver = AppController.getInstance().getApplicationContext().getContentResolver();

		try {
			AppController.removeRecentItem(file.getPath());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			AppController.removeFavorite(file.getPath());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (Exception e) {
			canonicalPath = file.getAbsolutePath();
		}

		// The row is matched on the DATA column by canonical path first. The absolute path is
		// tried only when nothing matched and the two paths differ, as when the path runs through
		// a symbolic link.
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = resolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				resolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
			}
		}
	}

	private void notifyListener(File currentFile, int total, int curCount, boolean isComplete) {
		if (listener != null) {
			listener.onDeleteProgress(currentFile, total, curCount, isComplete);
		}
	}
}
