/*
 * A full-screen view that downloads a PDF, shows it with the barteksc PDFView, and decides what
 * happens to the saved copy when the user leaves. open() builds a PdfDownloadTask from either a
 * JSON parameter block or a plain GET URL, then posts MSG_LOAD to the shared handler. When bytes
 * arrive, showPdf() stores them, reports success to the form, swaps the progress UI for the PDF
 * area and loads the document; a password failure reveals the password panel, and loadPdf()
 * retries with the password field. Page changes update the title and record whether the last page
 * was seen, which canProceed() uses to hold the user back. Leaving goes through shouldProceed()
 * and confirmOrDelete(), which end in deleteTempFile() either right away or from a dialog button.
 */
package com.valreza.mainlib.rootlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.R;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.valreza.mainlib.view.MainView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.ixlevia.main.TreeNode;
import com.shockwave.pdfium.PdfPasswordException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the page-change, load, page-error and error listener in loadPdf(), so these
 * callbacks drive the title, the password panel and temp-file removal.
 */
public class PDFViewer extends FrameLayout implements
		OnPageChangeListener,
		OnLoadCompleteListener,
		OnPageErrorListener,
		OnErrorListener
{

	private static final String EMPTY_STRING = "";

	public static final int ACTION_SAVE_PDF = 11;

	public static final int MODE_NONE = 0;
	public static final int MODE_JSON = 1;


	public static final int ACTION_CREATE_DOCUMENT = 13;

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_ACTIVE = 1;

	/**
	 * Message codes for the shared handler; open() posts MSG_LOAD once the download task is
	 * configured.
	 */
	public static final int MSG_LOAD = 10;
	public static final int MSG_SHOW = 12;

	private static final int REQUEST_CODE_CREATE = 1000;

	private PDFView.Configurator configurator;
	PDFView pdfView;
	private FrameLayout pdfContainer;
	private LinearLayout passwordLayout;

	private PdfDownloadTask downloadTask;

	private ProgressBar progressBar;
	private TextView titleView;
	private TextView loginTextView;
	private TextView passwordInfoView;

	private FormManager formManager;

	/**
	 * Package-private and passed to the configurator on every loadPdf() call, so changing it and
	 * calling loadPdf() again retries an encrypted document.
	 */
	String password = "";
	/**
	 * Starts false and becomes true after the first password prompt, so only the second and later
	 * prompts show the error text.
	 */
	private boolean passwordError = false;
	private int mode = MODE_NONE;


	int action = 0;
	/**
	 * Stays null when no options string is given or it fails to parse; null makes canProceed()
	 * pass and confirmOrDelete() delete at once.
	 */
	private JSONObject options = null;
	boolean fileDeleted = false;

	private String fileName = EMPTY_STRING;
	/**
	 * Set once the last page is shown and never reset, so a single pass to the end unlocks
	 * leaving.
	 */
	private boolean lastPageReached = false;
	/**
	 * Kept so shareFile() can write the same bytes to disk; null until showPdf() runs, which makes
	 * sharing a no-op.
	 */
	byte[] pdfBytes;

	/**
	 * Shared with the download task in open(), so the view and the task use one message queue.
	 */
	private Handler handler = new MessageHandler(this);
	
	
	public PDFViewer(Context context) 
	{
		super(context);
		initView();
	}

	
    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView reports zero-based pages, so page + 1 is shown; with page 4 and pageCount 5 the
        // title shows 5 of 5 and lastPageReached becomes true.
        titleView.setText(String.format(TreeNode.transformChars((Object) EMPTY_STRING), CertDialogHandler.decodeString(EMPTY_STRING), page + 1, pageCount));
        if (page + 1 >= pageCount) {
            lastPageReached = true;
        }
    }

    @Override
    public void loadComplete(int nbPages) {
        // A successful load means any password was accepted, so the password panel is hidden
        // again.
        passwordLayout.setVisibility(GONE);
    }

    @Override
    public void onPageError(int pageNumber, Throwable t) {
        // Passing false skips any dialog and removes the saved file straight away.
        confirmOrDelete(false);
    }

    @Override
    public void onError(Throwable t) {
        // Only password failures are handled here; other load errors leave the view as it is.
        if (t instanceof PdfPasswordException) {
            showPasswordInput();
        }
    }

	private void initView()
	{
		View view = inflate(getContext(), R.layout.view_pdfview, null);
		// -1 is MATCH_PARENT for both width and height, so the inflated layout fills this frame.
		addView(view, -1, -1);

		FrameLayout layoutTitle = (FrameLayout)view.findViewById(R.id.view_pdfview_caption);
		layoutTitle.setBackgroundColor(ResourceManager.getColor(16));
		layoutTitle.getLayoutParams().height = Util.getY(48);

        titleView = (TextView)view.findViewById(R.id.view_pdfview_title);
		titleView.setTextColor(ResourceManager.getColor(5));
		titleView.setTypeface(ResourceManager.getFontBold());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setPadding(Util.getX(17), 0, 0, 0);
        titleView.setText(TreeNode.transformChars((Object) EMPTY_STRING));

		ImageButton btnClose = view.findViewById(R.id.view_pdfview_close);
		btnClose.setBackgroundColor(Color.TRANSPARENT);
		btnClose.setImageDrawable(ResourceManager.getSingleImage(CertDialogHandler.decodeString(EMPTY_STRING)));

		ImageButton btnShare = (ImageButton)view.findViewById(R.id.view_pdfview_save);
		btnShare.setBackgroundColor(Color.TRANSPARENT);
		btnShare.setImageDrawable(ResourceManager.getSingleImage(TreeNode.transformChars((Object) EMPTY_STRING)));

		progressBar = (ProgressBar)view.findViewById(R.id.view_pdfview_progressBar);
		Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
		indeterminateDrawable.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.holo_green_light), PorterDuff.Mode.SRC_IN);

		loginTextView = (TextView)view.findViewById(R.id.view_pdfview_logingtextview);

		// Both buttons get listeners that hold this view, so their actions reach the
		// package-private methods below.
		btnClose.setOnClickListener(new CloseClickListener(this));
		btnShare.setOnClickListener(new PdfToggleClickListener(this));

		pdfContainer = (FrameLayout)view.findViewById(R.id.layout_pdf);
		pdfView = (PDFView)view.findViewById(R.id.pdfView);

		passwordLayout = (LinearLayout)view.findViewById(R.id.layout_input_password);
		passwordLayout.setBackgroundColor(ResourceManager.getColor(16));
        passwordLayout.setPadding(Util.getX(17), 0, Util.getX(17), 0);
        
		TextView tvInfo = (TextView)view.findViewById(R.id.tv_input_password_info0);
		tvInfo.setTextColor(ResourceManager.getColor(5));
		tvInfo.setTypeface(ResourceManager.getFontBold());
		tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));

		passwordInfoView = (TextView)view.findViewById(R.id.tv_input_password_info1);
		passwordInfoView.setTextColor(ResourceManager.getColor(5));
		passwordInfoView.setTypeface(ResourceManager.getFontBold());
		passwordInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        
	    Drawable drawableNormal = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(16),
	    		ResourceManager.getColor(18), 1);
	    Drawable drawableFocused = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(16),
	    		ResourceManager.getColor(6), 1);
	    // The focused border uses color 6, the normal one color 18, both on fill color 16.
	    CtlStateDrawable stateDrawable = new CtlStateDrawable();
	    stateDrawable.setDrawable(drawableFocused, drawableNormal, drawableFocused);

	    int padding = Util.getX(16);
        EditText etPassword = (EditText) view.findViewById(R.id.et_input_password);
        etPassword.getLayoutParams().height = Util.getY(44);
        etPassword.setMaxWidth(Util.getX(360 - padding * 2));
        etPassword.setBackground(stateDrawable);
        etPassword.setPadding(padding, 0, padding, 0);
        etPassword.setTextColor(ResourceManager.getColor(6));
        etPassword.setTypeface(ResourceManager.getFontMedium());
        etPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
        // The editor listener holds this view so the typed password can be applied and the PDF
        // reloaded.
        etPassword.setOnEditorActionListener(new EditorActionHandler(this));
	}

	public void open(int mode, int action, String param, String options, FormManager frm) {
		formManager = frm;
		this.mode = mode;
		this.action = action;
		// Options are parsed only when non-empty; on a JSON error the old value is kept and the
		// stack trace printed.
		if(!Util.isEmptyString(options)) {
			try {
				this.options = new JSONObject(options.replace(CertDialogHandler.decodeString(EMPTY_STRING), EMPTY_STRING));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A new task is made for every open() because an AsyncTask can be executed only once;
		// startDownload() runs it.
		downloadTask = new PdfDownloadTask(this);
		downloadTask.handler = handler;

		// In JSON mode the URL, encryption flag, JSON-body flag, request key, post data and file
		// name come from the parameter object and the method is left empty; a bad object leaves
		// these fields unset.
		if (this.mode == PDFViewer.MODE_JSON) {
			try {
				JSONObject json = new JSONObject(param);
				downloadTask.method = EMPTY_STRING;

				downloadTask.url = json.optString(TreeNode.transformChars((Object) EMPTY_STRING));
				downloadTask.useEncryption = json.optBoolean(CertDialogHandler.decodeString(EMPTY_STRING));
				downloadTask.jsonParam = json.optBoolean(TreeNode.transformChars((Object) EMPTY_STRING));
				downloadTask.requestKey = json.optString(CertDialogHandler.decodeString(EMPTY_STRING));
				downloadTask.postData = json.optString(TreeNode.transformChars((Object) EMPTY_STRING));

				fileName = json.optString(CertDialogHandler.decodeString(EMPTY_STRING));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any other mode treats the parameter as a plain URL fetched with GET.
			downloadTask.method = "GET";
			downloadTask.url = param;
		}

		// Action 1 swaps the save button's icon for another one.
		if (this.action == 1) {
			ImageButton btnShare = (ImageButton)findViewById(R.id.view_pdfview_save);
			btnShare.setImageDrawable(ResourceManager.getSingleImage(TreeNode.transformChars((Object) EMPTY_STRING)));
		}

		// Loading starts through the handler rather than directly, so open() returns before any
		// download work begins.
		handler.sendEmptyMessage(MSG_LOAD);
	}
	
	/**
	 * Shows the configured notice and returns false while the document
	 * has not been read to its last page.
	 */
	final boolean canProceed() {
		// Passes when the last page was seen, when no options exist, or when the option under the
		// first key is non-empty; only the remaining case blocks.
		if (lastPageReached ||
				options == null ||
				!EMPTY_STRING.equals(options.optString(CertDialogHandler.decodeString(EMPTY_STRING)))) {
			return true;
		}
		String msg = options.optString(TreeNode.transformChars((Object) EMPTY_STRING));
		// With no message configured the user is still blocked, just without a dialog.
		if (!Util.isEmptyString(msg)) {
			MessageDialog dlg = new MessageDialog(getContext());
			dlg.setTitle(CertDialogHandler.decodeString(EMPTY_STRING));
			dlg.setMessage(msg);
			dlg.setPositiveButton(TreeNode.transformChars((Object) EMPTY_STRING), new PdfAlertDismissListener(this));
			dlg.show();
		}
		return false;
	}

	/**
	 * When canProceed() blocks, this returns true without reaching confirmOrDelete(); otherwise
	 * the result is that of confirmOrDelete(true), which is always true.
	 */
	public boolean shouldProceed() {
		if (!canProceed()) {
			return true;
		}

		return confirmOrDelete(true);
	}

	/**
	 * Shows the configured confirm dialog, or removes the saved file right away.
	 */
	private boolean confirmOrDelete(boolean show) {
		// Deletes immediately when no dialog is wanted, no options exist, or the confirm option is
		// empty; the file is then gone before this returns.
		if (!show || options == null || EMPTY_STRING.equals(options.optString(CertDialogHandler.decodeString(EMPTY_STRING)))) {
			deleteTempFile();
			return true;
		}

		String title = options.optString(TreeNode.transformChars((Object) EMPTY_STRING));
		String msg = options.optString(CertDialogHandler.decodeString(EMPTY_STRING));
		// The positive label falls back to a default text when the option is missing, so a
		// positive button is normally shown.
		String positive = options.optString(TreeNode.transformChars((Object) EMPTY_STRING), CertDialogHandler.decodeString(EMPTY_STRING));
		String negative = options.optString(TreeNode.transformChars((Object) EMPTY_STRING));

		MessageDialog dlg = new MessageDialog(getContext());
		if (!Util.isEmptyString(title)) {
			dlg.setTitle(title);
		}
		if (!Util.isEmptyString(msg)) {
			dlg.setMessage(msg);
		}
		if (!Util.isEmptyString(positive)) {
			dlg.setPositiveButton(positive, new ConfirmClickListener(this));
		}
		if (!Util.isEmptyString(negative)) {
			dlg.setNegativeButton(negative, new PdfDismissListener(this));
		}
		// Returns true once the dialog is shown; deletion, if any, then depends on the button
		// listeners.
		dlg.show();

		return true;
	}

	final void deleteTempFile() {
		// The path is the current fileName plus a fixed suffix, the same pattern shareFile() uses
		// when saving, so both refer to one file.
		FileIOUtil.getInstance(getContext()).removeFileFromSD(EMPTY_STRING + fileName + CertDialogHandler.decodeString(EMPTY_STRING));
		fileDeleted = true;

        // Tells the base view of the running activity that the file is gone, whether or not a form
        // manager exists.
        DWSmartBaseActivity.getInstance().getBaseView().onPdfFileRemoved();

		if(formManager != null) {
			// The form is told which URL the removed file came from.
			formManager.fireEvent(TreeNode.transformChars((Object) EMPTY_STRING), CertDialogHandler.decodeString(EMPTY_STRING),
					TreeNode.transformChars((Object) EMPTY_STRING), String.format(CertDialogHandler.decodeString(EMPTY_STRING), downloadTask.url));
		}
	}

	final void startDownload() {
		// Runs on the thread pool, so this download does not wait for other AsyncTasks.
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	final void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Must run before loadPdf(), since it sets the configurator that loadPdf() uses.
	 */
	final void showPdf(byte[] data) {
		pdfBytes = data;

		// The form hears of success before the PDF is rendered, so it is told even if rendering
		// later fails.
		notifyFormEvent(true);
		MainView.getInstance().sendMessage(63, 0, 0);
		progressBar.setVisibility(View.GONE);
		loginTextView.setVisibility(View.GONE);
		pdfContainer.setVisibility(View.VISIBLE);
		configurator = pdfView.fromBytes(data);
		loadPdf();
	}

	/**
	 * Reports failure to the form, then removes the saved file without asking.
	 */
	final void reload() {
		notifyFormEvent(false);
		confirmOrDelete(false);
	}

	final void loadPdf() {
		// Always starts at the first page with 10 units of spacing between pages and annotations
		// drawn; this view receives page, load and error callbacks.
		configurator.defaultPage(0).
		password(password).
		onPageChange(this).
		enableAnnotationRendering(true).
		onLoad(this).
		scrollHandle(new DefaultScrollHandle(getContext())).
		spacing(10).
		onPageError(this).
		onError(this).
		onRender(new PdfRenderListener(this)).
		load();
	}

	private void notifyFormEvent(boolean isSuccess) {
		MainView mv = ((DWSmartBaseActivity)Util.getMainActivity()).getMainView();
		// Without a main view and view manager no event is fired, nor when the form is closed or
		// no task exists.
		if (mv == null || mv.getViewManager() == null) {
			return;
		}

		if (formManager == null || formManager.isClosed() || downloadTask == null) {
			return;
		}

		// JSON mode sends one event whose argument marks success or failure; other modes build a
		// text argument that joins a success or failure marker with the download URL.
		if (mode == MODE_JSON) {
			String eventArgs = (isSuccess) ? TreeNode.transformChars((Object) EMPTY_STRING) : CertDialogHandler.decodeString(EMPTY_STRING);
			formManager.fireEvent(TreeNode.transformChars((Object) EMPTY_STRING), CertDialogHandler.decodeString(EMPTY_STRING), TreeNode.transformChars((Object) EMPTY_STRING), eventArgs );
		} else {
			formManager.fireEvent(CertDialogHandler.decodeString(EMPTY_STRING), TreeNode.transformChars((Object) EMPTY_STRING),
					CertDialogHandler.decodeString(EMPTY_STRING), new StringBuilder().insert(0, TreeNode.transformChars((Object) EMPTY_STRING)).append(
					(isSuccess) ? CertDialogHandler.decodeString(EMPTY_STRING) : TreeNode.transformChars((Object) EMPTY_STRING)).append(
					CertDialogHandler.decodeString(EMPTY_STRING)).append(downloadTask.url).append(
					TreeNode.transformChars((Object) EMPTY_STRING)).toString());
		}
	}

	private void showPasswordInput() {
		// The error text in color 20 is added only from the second prompt on, marking the earlier
		// password as wrong.
		if (passwordError) {
			passwordInfoView.setText(CertDialogHandler.decodeString(EMPTY_STRING));
			passwordInfoView.setTextColor(ResourceManager.getColor(20));
		}
		passwordLayout.setVisibility(View.VISIBLE);
		passwordError = true;
	}

	final void createDocument() {
        // The suggested file name is built from the current date and time formatted with sdf.
        SimpleDateFormat sdf = new SimpleDateFormat(TreeNode.transformChars((Object) EMPTY_STRING));
        Date date = new Date();

        String fmtDate = String.format(CertDialogHandler.decodeString(EMPTY_STRING), sdf.format(date));

		Intent intent = new Intent(TreeNode.transformChars((Object) EMPTY_STRING));
		intent.addCategory(CertDialogHandler.decodeString(EMPTY_STRING));
		intent.setType(TreeNode.transformChars((Object) EMPTY_STRING));
		intent.putExtra(CertDialogHandler.decodeString(EMPTY_STRING), fmtDate);
		intent.putExtra(TreeNode.transformChars((Object) EMPTY_STRING), Environment.DIRECTORY_DOWNLOADS);

		((Activity)getContext()).startActivityForResult(intent, REQUEST_CODE_CREATE);
		// The result listener is registered on the main activity so the chosen location can be
		// handled when the picker returns.
		Util.getMainActivity().setActivityResultListener(new SaveFileResultListener(this));
	}

	final void shareFile() {
		// Nothing happens until showPdf() has stored bytes.
		if(pdfBytes != null) {

			try {
				// A date-based name is made only when none came from the parameters, and it is
				// stored so deleteTempFile() later removes this same file.
				if(Util.isEmptyString(fileName)) {
					SimpleDateFormat sdf = new SimpleDateFormat(CertDialogHandler.decodeString(EMPTY_STRING));
					Date date = new Date();
					fileName = String.format(TreeNode.transformChars((Object) EMPTY_STRING), sdf.format(date));
				}

				String path = FileIOUtil.getInstance(getContext()).getFullPath(EMPTY_STRING + fileName + CertDialogHandler.decodeString(EMPTY_STRING));
				FileIOUtil.getInstance(getContext()).saveSerializedObj(path, pdfBytes);

				// The shared Uri together with the read-permission flag lets the receiving app
				// open the file.
				Uri contentUri = Util.getSharedUri(getContext(), path);

				Intent intent = new Intent(TreeNode.transformChars((Object) EMPTY_STRING));
				intent.putExtra(CertDialogHandler.decodeString(EMPTY_STRING), contentUri);
				intent.setDataAndType(contentUri, TreeNode.transformChars((Object) EMPTY_STRING));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				getContext().startActivity(Intent.createChooser(intent, null));


			} catch (IOException e) {
				// On a write failure the error is printed and no chooser is shown.
				e.printStackTrace();
			}
		}
	}
}
