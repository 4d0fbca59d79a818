/*
 * Lets the user browse directories under external storage and return either a folder or a file
 * path to the caller. onCreate reads the intent extras: with no default name only a folder is
 * picked and the name field is hidden, otherwise the name field is shown and checked on OK.
 * DirAdapter holds the current path and its list of subfolders. Each row tap moves that path up or
 * down, and the path label is refreshed from it. OK and Cancel set a result only when a result
 * class name was supplied, then finish.
 */
package com.cyvelor.common.customdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelDirActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Keys of the launching intent's extras: the class used for the result intent, the initial
	 * file name, and a starting folder.
	 */
	public static final String RESULT_CLASS_NAME = "result_class_name";
	public static final String DEFAULT_NAME = "default_name";
	public static final String DEFAULT_FOLDER = "default_folder";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOnlyFolder = false;

        setContentView(R.layout.common_sel_dlg_layout);
        Intent intent = getIntent();
        String defaultName = getIntent().getStringExtra(DEFAULT_NAME);
        String defaultFolder = getIntent().getStringExtra(DEFAULT_FOLDER);
        // A missing or empty default name switches to folder-only mode.
        if(defaultName == null || defaultName.length() == 0)
        	mOnlyFolder = true;
        mClassName = intent.getStringExtra(RESULT_CLASS_NAME);
        mList = (ListView)findViewById(R.id.sel_dir_file_list);
        mPath = (TextView)findViewById(R.id.sel_dir_path);
		mPath.requestFocus();
        mEditText = (EditText)findViewById(R.id.sel_dir_file_name);

        if(!mOnlyFolder)
        {
        	// The listener is attached before setText, so afterTextChanged fires while mAdapter is
        	// still null; its null check covers that.
        	mEditText.addTextChangedListener(this);
        	mEditText.setText(defaultName);
        	mEditText.clearFocus();
        }
        else
        {
        	mEditText.setVisibility(View.GONE);
        }

        findViewById(R.id.sel_dir_ok).setOnClickListener(this);
        findViewById(R.id.sel_dir_cancel).setOnClickListener(this);
        
        mList.setOnItemClickListener(this);
        mAdapter = new DirAdapter(this);
        mList.setAdapter(mAdapter);
        
        // The default folder is used only if it exists or can be created; otherwise the adapter
        // stays at the storage root.
        if(defaultFolder != null && checkFolderExists(defaultFolder))
        	mAdapter.setCurrentPath(defaultFolder);
        mPath.setText(mAdapter.mCurrentPath);
    }

	/**
	 * Returns true for any existing path, even a regular file. For a missing path it tries mkdirs
	 * and returns whether that succeeded.
	 */
	public boolean checkFolderExists(String folder_dir)
	{
		File file = new File(folder_dir);     
        if(!file.exists())
        {
            return file.mkdirs();
        }
        return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		mAdapter.openItem(pos);
		mPath.setText(mAdapter.mCurrentPath);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(mAdapter != null)
			mPath.setText(mAdapter.mCurrentPath);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.sel_dir_ok)
		{
			// Folder-only mode returns the current directory in the path extra without further
			// checks.
			if(mOnlyFolder)
			{
		        if(mClassName != null)
		        {
					try {
						Class<?> obj = Class.forName(mClassName);
				        Intent resultIntent = new Intent(this, obj);
				        resultIntent.putExtra("path", mAdapter.mCurrentPath);
				        setResult(Activity.RESULT_OK, resultIntent);
					}
					catch(Exception e)
					{
						Log.d("CustomDialog", e.toString());
					}
		        }
			}
			else
			{
				if(mEditText != null)
				{
					// Rejects an empty name or one starting with a dot and keeps the screen open.
					// Example: current path /sdcard/Docs with name a.txt returns
					// /sdcard/Docs/a.txt.
					if(mEditText.getText() == null || mEditText.getText().length() == 0
							|| mEditText.getText().toString().startsWith("."))
					{
						Toast.makeText(this, R.string.sel_dir_specify_file_name, Toast.LENGTH_SHORT).show();
						return;
					}
					if(mClassName != null)
					{
						try
						{
							Class<?> obj = Class.forName(mClassName);
							Intent resultIntent = new Intent(this, obj);
							resultIntent.putExtra("path", mAdapter.mCurrentPath + "/" + mEditText.getText());
							setResult(Activity.RESULT_OK, resultIntent);
						}
						catch(Exception e)
						{
							Log.d("CustomDialog", e.toString());
						}
					}
				}
			}

			// finish runs even when no result was set, and the caller then receives the default
			// canceled result.
			this.finish();
		}
		else if(vid == R.id.sel_dir_cancel)
		{
			try
			{
				if(mClassName != null)
				{
					Class<?> obj = Class.forName(mClassName);
					Intent resultIntent = new Intent(this, obj);
					setResult(Activity.RESULT_CANCELED, resultIntent);
				}
			}
			catch(Exception e)
			{
				Log.d("CustomDialog", e.toString());
			}
			
			this.finish();
		}
	}

	/**
	 * Lists the subfolder names of mCurrentPath; each navigation method rebuilds mFolders and then
	 * notifies the list. mRoot is the external storage path when one is available, otherwise /.
	 */
	class DirAdapter extends BaseAdapter {
		DirAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
			
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(root != null && !root.equals("")) mRoot = root;
			mCurrentPath = mRoot;
			updateList();
	    }
		
		/**
		 * Jumps straight to path without comparing it to mRoot; a path that can't be listed shows
		 * as an empty list.
		 */
		public void setCurrentPath(String path)
		{
			mCurrentPath = path;
			updateList();
			notifyDataSetChanged();
		}

		void updateList()
	    {
	    	File path_obj = new File(mCurrentPath);
			File[] files = path_obj.listFiles(); 
			// A folder that can't be listed shows as empty.
			if (files == null) files = new File[0];
			
			mFolders.clear();
			// ".." is entry 0 below the root, unless the folder has no parent.
			if(!mCurrentPath.equals(mRoot) && path_obj.getParentFile() != null)
				mFolders.add("..");
			for (File file : files) 
			{ 
			      if (file.isDirectory())
			    	  mFolders.add(file.getName());
			}
	    }
	    
		void openItem(int index) {
			if(mFolders.get(index).equals(".."))
			{
				goUp();
			}
			else
			{
				enterDir(mFolders.get(index));
			}
		}
		
		void goUp()
		{
			File path_obj = new File(mCurrentPath);
			// Only called from "..", so a parent exists.
			mCurrentPath = path_obj.getParentFile().getAbsolutePath();
			updateList();
			notifyDataSetChanged();
		}
		
		/**
		 * Builds the child path by string concatenation, so the result is absolute only if
		 * mCurrentPath was.
		 */
		void enterDir(String dir)
		{
			mCurrentPath += "/";
			mCurrentPath += dir;
			updateList();
			notifyDataSetChanged();
		}

	    @Override
	    public int getCount() {
	        return mFolders.size();
	    }

	    @Override
	    public Object getItem(int pos) {
	        return mFolders.get(pos);
	    }

	    @Override
	    public long getItemId(int pos) {
	        return pos;
	    }

	    @Override
	    public View getView(int pos, View v, ViewGroup parent) {
	        TextView t;
	        // Rows are recycled: the TextView is kept in the view's tag so findViewById runs once
	        // per inflated row.
	        if (v == null) {
	            v = mInflater.inflate(R.layout.sel_dir_list_item, null);
	            t = (TextView) v.findViewById(R.id.folder_name);
	            v.setTag(t);
	        } else {
	            t = (TextView) v.getTag();
	        }

	        // The bounds check stops a position that is out of range for mFolders from throwing;
	        // the row keeps its old text instead.
	        if (t != null && pos >= 0 && mFolders.size() > pos) {
	            t.setText(mFolders.get(pos));
	        }
	        return v;
	    }

	    Context mContext;
	    LayoutInflater mInflater;
	    String mRoot = "/";
	    int mCurrentIndex = -1;
	    List<String> mFolders = new ArrayList<String>();
	    String mCurrentPath;
	};
	
	ListView mList;
    TextView mPath;
	EditText mEditText;
	DirAdapter mAdapter;
	String mClassName;
	boolean mOnlyFolder = false;
}
