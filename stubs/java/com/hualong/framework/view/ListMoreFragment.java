// Stand-in for the hualong framework's ListMoreFragment: a support ListFragment that shows fetchFirst()
// on a worker thread, then appends fetchMore() each time its "more" footer is pressed.
package com.hualong.framework.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

public abstract class ListMoreFragment<T> extends ListFragment {
	protected final String TAG = getClass().getSimpleName();
	private Button more;

	public abstract List<T> fetchFirst();

	public abstract List<T> fetchMore();

	/** Called once the list view exists, before the adapter is set. */
	public abstract void init();

	public abstract ArrayAdapter<T> getAdapter();

	/** Page size. */
	public int getFetchNumber() {
		return 10;
	}

	/** The last item shown, or null. */
	public T getLast() {
		ArrayAdapter<T> a = getAdapter();
		return a.getCount() == 0 ? null : a.getItem(a.getCount() - 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		more = new Button(getActivity());
		more.setText("更多");
		more.setOnClickListener(v -> new Fetch(false).execute());
		getListView().addFooterView(more);
		new Fetch(true).execute();
	}

	private class Fetch extends AsyncTask<Void, Void, List<T>> {
		private final boolean first;

		Fetch(boolean first) {
			this.first = first;
			more.setEnabled(false);
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			return first ? fetchFirst() : fetchMore();
		}

		@Override
		protected void onPostExecute(List<T> list) {
			ArrayAdapter<T> a = getAdapter();
			if (first) {
				a.clear();
			}
			if (list != null) {
				a.addAll(list);
			}
			if (first) {
				setListAdapter(a);
			}
			more.setEnabled(true);
		}
	}
}
