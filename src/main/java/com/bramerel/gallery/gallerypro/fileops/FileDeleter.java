/*
 * Deletes a list of paths on a background AsyncTask started from the constructor. The work is
 * handed to FileRemover, whose per-item progress is relayed to the listener. When the background
 * work returns, a final report with a null file, zero counts and isComplete true goes to the
 * listener on the main thread.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class FileDeleter {

	private final Context context;

	private DeleteListener listener;

	public interface DeleteListener {
		public void onDeleteProgress(File file, int maxItemCount, int currentCount, boolean isComplete);
	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}

	public FileDeleter(Context context, ArrayList<String> files) {
		this.context = context;

		Bundle args = new Bundle();
		args.putStringArrayList("files", files);

		new DeleteTask().execute(new Bundle[]{args});
	}

	public class DeleteTask extends AsyncTask {

		ArrayList<String> paths;
		private FileRemover remover;

		@Override
		protected Object doInBackground(Object[] objects) {
			Bundle[] bundles = (Bundle[]) objects;
			return runDelete(bundles);
		}

		@Override
		public void onPostExecute(Object result) {
			onDeleteFinished((Integer) result);
		}

		protected Integer runDelete(Bundle... params) {
			// The constructor stores no "id", so this reads Bundle's default of 0, which becomes
			// the task result.
			int i = params[0].getInt("id");
			paths = params[0].getStringArrayList("files");

			// Progress is sent from the background thread to the listener set at that moment, so a
			// listener set just after construction still gets all of it.
			remover = new FileRemover(new DeleteListener() {
				@Override
				public void onDeleteProgress(File file, int maxItemCount, int currentCount, boolean isComplete) {
					if (listener != null)
						listener.onDeleteProgress(file, maxItemCount, currentCount, isComplete);
				}
			});
			remover.deleteAll(paths);

			return i;
		}

		public void onDeleteFinished(Integer result) {
			notifyListener(null, 0, 0, true);
		}

		/**
		 * Unlike the background relay, this calls the listener without a null check, so a listener
		 * must be set before the task finishes.
		 */
		private void notifyListener(File currentFile, int total, int curCount, boolean isComplete) {
			listener.onDeleteProgress(currentFile, total, curCount, isComplete);
		}
	}
}
