/*
 * Shows a downloaded PDF with a title bar, close and save buttons, and a password layer. onCreate
 * styles the views, turns the Intent extras into a PdfDownloadTask whose results go to handler,
 * then queues MSG_LOAD_PDF; onBytesLoaded keeps the bytes, reveals the viewer and feeds them
 * through the stored configurator in loadPdfDocument, while onLoadFailed closes the screen. A
 * PdfPasswordException raises the password layer and a successful load hides it. The static
 * formManager, set by createIntent, receives load-state events and a final event in onDestroy, and
 * the save button writes the kept bytes to a user-chosen location.
 */
package com.valreza.mainlib.sns.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.valreza.corelib.baseintrf.EdgeToEdgeActivity;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.R;
import com.valreza.mainlib.view.MainView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.ixlevia.main.XorTextDecoderAlt;
import com.ixlevia.main.SecurePrefs;
import com.shockwave.pdfium.PdfPasswordException;
import com.lanririo.dc;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewActivity extends EdgeToEdgeActivity
        implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {
    /**
     * Mode 1 reads the arguments as a JSON object of request settings; mode 0, the default in
     * readIntentArguments, treats them as a plain URL fetched with GET.
     */
    static public final int MODE_JSON_REQUEST = 1;
    static public final int MODE_DIRECT_URL = 0;
    /**
     * Matched in onActivityResult to recognize the save-location result started by launchSaveFile.
     */
    private static final int REQUEST_SAVE_FILE = 1000;
    /**
     * Static, so it is shared by every instance and replaced by each createIntent call; it stays
     * null if the activity is started another way, and each use here checks for that.
     */
    private static FormManager formManager = null;

    public static final String EXTRA_MODE = "";
    public static final String EXTRA_ARGUMENTS = "";
    public static final String EXTRA_NOTIFY_MAIN = "";
    public static final String EXTRA_MESSAGE = "";

    /**
     * Message codes for the handler; onCreate sends MSG_LOAD_PDF to begin loading.
     */
    public static final int MSG_LOAD_PDF = 10;
    public static final int MSG_LOAD_FAILED = 11;
    public static final int MSG_PASSWORD_REQUIRED = 12;
    public static final int MSG_DOCUMENT_READY = 13;

    /**
     * Package-private so other classes in this package can set it; loadPdfDocument passes its
     * current value each time it builds the document.
     */
    String password = "";
    /**
     * Package-private because PdfRenderListener calls fitToWidth on it after the first render.
     */
    PDFView pdfView;

    private int sourceMode = MODE_DIRECT_URL;
    private boolean notifyMainFlag = false;
    private TextView passwordInfoView;

    private TextView loadingTextView;
    /**
     * Page passed to defaultPage in loadPdfDocument; 0 is the first page.
     */
    private Integer pageIndex = 0;
    private ProgressBar progressBar;
    private FrameLayout pdfContainer;

    private LinearLayout passwordLayout;

    private TextView titleView;
    private JSONObject messageJson, inputJson;
    private PDFView.Configurator configurator;
    /*
     * PdfDownloadTask 의 결과를 전달 받기 위한 핸들러입니다.
     */
    private Handler handler = new PdfViewMessageReceiver(this);
    /**
     * Set by the first password prompt, so every later prompt, after a rejected password, also
     * changes the info text and its color.
     */
    private boolean passwordShown = false;
    private PdfDownloadTask loadTask;
    /**
     * Stays null until onBytesLoaded, which makes a save result arriving before the load a no-op.
     */
    private byte[] pdfBytes;

    /**
     * PdfViewActivity 를 시작하기 위한 정적 팩토리 메서드입니다.
     *
     * @param context     현재 Context
     * @param jsonString  PDF 로딩에 사용할 인자 문자열
     * @param messageJson 닫기 시 표시할 다이얼로그 메시지 JSON (nullable)
     * @param formManager 이벤트 전달에 사용할 FormManager
     * @return 실행할 Intent
     */
    static public Intent createIntent(Context context, String jsonString, String messageJson, FormManager formManager) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra("", jsonString);
        intent.putExtra("", true);
        intent.putExtra("", messageJson);
        // Kept in the static field rather than the Intent, so any later createIntent call
        // overrides the manager an earlier screen will report to.
        PdfViewActivity.formManager = formManager;
        return intent;
    }

    /**
     * Activity 초기화 진입점입니다.
     * 레이아웃 초기화 후 Intent 인자를 읽고, 핸들러에 로딩 메시지를 보냅니다.
     *
     * @param savedInstanceState 이전 상태 복원에 사용되는 Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pdfview);
        initViews();
        // Must run before the message below: it creates loadTask and wires its resultHandler, so
        // the task is fully configured by the time the queued message is handled.
        readIntentArguments();
        // sendEmptyMessage queues the message, so loading is started from the handler's message
        // queue rather than inside onCreate.
        handler.sendEmptyMessage(MSG_LOAD_PDF);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent with identical arguments on resume and on pause, so the message itself carries no
        // resume-versus-pause distinction.
        DWSmartBaseActivity.getInstance().sendMessage(55, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        DWSmartBaseActivity.getInstance().sendMessage(55, 0, 0);
    }

    /**
     * Activity 종료 시 FormManager 에 이벤트를 전송합니다.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (formManager != null) {
            // The last argument reads loadTask.url, so loadTask must still be set here; it is
            // assigned in readIntentArguments and cleared only after this event.
            formManager.fireEvent(SecurePrefs.decode((Object) ""), XorTextDecoderAlt.decode(""),
                    SecurePrefs.decode((Object) ""),
                    String.format(XorTextDecoderAlt.decode("")
                            , loadTask.url));
        }
        handler = null;
        loadTask = null;
    }

    /**
     * 하드웨어 뒤로가기 버튼 이벤트입니다.
     * 메시지 다이얼로그를 표시하거나, 메시지 정보가 없으면 종료합니다.
     */
    @Override
    public void onBackPressed() {
        showMessageDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here before data is touched, since data can be null in that
        // case.
        if (resultCode != RESULT_OK) {
            return;
        }
        // pdfBytes is null until onBytesLoaded, so a save location chosen before the PDF loaded
        // gets nothing written.
        if (requestCode == REQUEST_SAVE_FILE && pdfBytes !=null) {
            Uri uri = data.getData();
            // A fresh stream over the kept bytes each time, so repeated saves each start from the
            // first byte.
            FileIOUtil.saveFileWithURI(this, new ByteArrayInputStream(pdfBytes),uri);
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView reports zero-based pages, so page 0 of 5 is shown with the numbers 1 and 5.
        titleView.setText(
                String.format(SecurePrefs.decode((Object) ""),
                        XorTextDecoderAlt.decode(""),
                        page + 1, pageCount));
    }

    /**
     * PDF 문서가 에러 없이 로딩되면 실행됩니다. 이 때 비밀번호 입력창이 숨겨집니다.
     */
    @Override
    public void loadComplete(int nbPages) {
        // Reached only after a load without errors, so a correct password entered in the layer
        // hides it here.
        passwordLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Any page that fails to render closes the whole screen.
        finish();
    }

    /**
     * PDF 뷰 에러 발생 시 실행됩니다.
     */
    @Override
    public void onError(Throwable t) {
        // Only password errors are handled; any other Throwable leaves the screen as it is.
        if (t instanceof PdfPasswordException) {
            showPasswordPrompt();
        }
    }

    private void initViews() {
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.view_pdfview_caption);
        frameLayout.setBackgroundColor((ResourceManager.getColor(16)));
        // Sizes in this method are scaled through Util.getX and Util.getY rather than set in raw
        // pixels; here the caption height comes from 48.
        frameLayout.getLayoutParams().height = Util.getY(48);

        titleView = (TextView)findViewById(R.id.view_pdfview_title);
        titleView.setTextColor(ResourceManager.getColor(5));
        titleView.setTypeface(ResourceManager.getFontBold());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setPadding(Util.getX(17), 0, 0, 0);
        titleView.setText(SecurePrefs.decode((Object) ""));
        ImageButton button = (ImageButton)findViewById(R.id.view_pdfview_close);
        button.setBackgroundColor(0);
        button.setImageDrawable(ResourceManager.getSingleImage(XorTextDecoderAlt.decode("")));
        ImageButton button2 = (ImageButton)findViewById(R.id.view_pdfview_save);
        button2.setBackgroundColor(0);
        button2.setImageDrawable(ResourceManager.getSingleImage(SecurePrefs.decode((Object) "")));
        progressBar = (ProgressBar)findViewById(R.id.view_pdfview_progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, (android.R.color.holo_green_light)),
                PorterDuff.Mode.SRC_IN);
        loadingTextView = (TextView)findViewById(R.id.view_pdfview_logingtextview);
        // Close goes through showMessageDialog, the same path as the back key.
        button.setOnClickListener(new CloseClickListener(this));
        button2.setOnClickListener(new SaveClickListener(this));
        pdfContainer = (FrameLayout)findViewById(R.id.layout_pdf);
        pdfView = (PDFView)findViewById(R.id.pdfView);
        passwordLayout = (LinearLayout)findViewById(R.id.layout_input_password);
        passwordLayout.setBackgroundColor(ResourceManager.getColor(16));
        passwordLayout.setPadding(Util.getX(17), 0, Util.getX(17), 0);
        TextView viewById = (TextView)findViewById(R.id.tv_input_password_info0);
        viewById.setTextColor(ResourceManager.getColor(5));
        viewById.setTypeface(ResourceManager.getFontBold());
        viewById.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        passwordInfoView = (TextView)findViewById(R.id.tv_input_password_info1);
        passwordInfoView.setTextColor(ResourceManager.getColor(5));
        passwordInfoView.setTypeface(ResourceManager.getFontBold());
        passwordInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        // The two borders differ only in the color index, 18 versus 6, and are combined into one
        // state drawable for the password field.
        Drawable drawable = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(16), ResourceManager.getColor(18), 1);
        Drawable drawable2 = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(16), ResourceManager.getColor(6), 1);
        CtlStateDrawable ctlStateDrawable = new CtlStateDrawable();
        ctlStateDrawable.setDrawable(drawable2, drawable, drawable2);
        int x = Util.getX(16);
        // x is the scaled side padding and n derives the field's maximum width from 360 minus that
        // padding on both sides; if getX(16) returned 16, n would be getX(328).
        int n = Util.getX(360 - x * 2);
        EditText editText = (EditText)findViewById(R.id.et_input_password);
        editText.getLayoutParams().height = Util.getY(44);
        editText.setMaxWidth(n);
        editText.setBackground(ctlStateDrawable);
        editText.setPadding(x, 0, x, 0);
        editText.setTextColor(ResourceManager.getColor(6));
        editText.setTypeface(ResourceManager.getFontMedium());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
        // Editor actions on the password field are handled by PdfPageInputListener.
        editText.setOnEditorActionListener(new PdfPageInputListener(this));
    }

    /**
     * Intent 부가 데이터(arguments)를 읽어 처리합니다.
     * mode=1 (JSON 요청) 인 경우 추가 설정값을 파싱합니다.
     */
    private void readIntentArguments() {
        // A new task per activity; resultHandler gets this activity's handler so the task's
        // results come back through it.
        loadTask = new PdfDownloadTask(this);
        loadTask.resultHandler = handler;
        Intent intent = this.getIntent();
        // A missing mode falls back to direct-URL mode.
        sourceMode = intent.getIntExtra("", MODE_DIRECT_URL);
        String dataArgs = intent.getStringExtra("");
        // Defaults to true, so onBytesLoaded notifies MainView unless the Intent turns it off.
        notifyMainFlag = intent.getBooleanExtra("", true);

        if (intent.hasExtra("")) {
            String extraMsgJson = intent.getStringExtra("");
            if (!Util.isEmptyString(extraMsgJson)) {
                try {
                    // A substring is stripped before parsing; on a JSONException messageJson stays
                    // null, and showMessageDialog then finishes without asking.
                    messageJson = new JSONObject(extraMsgJson.replace(XorTextDecoderAlt.decode(""), ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (sourceMode == MODE_JSON_REQUEST) {
            try {
                // Only this constructor can throw here; the opt calls below return an empty string
                // or false for missing keys, so a partial object still configures the task.
                inputJson = new JSONObject(dataArgs);
                loadTask.httpMethod = "";
                loadTask.url = inputJson.optString(SecurePrefs.decode((Object) ""));
                loadTask.useEncryption = inputJson.optBoolean(XorTextDecoderAlt.decode(""));
                loadTask.useJsonParam = inputJson.optBoolean(SecurePrefs.decode((Object) ""));
                loadTask.serviceKey = inputJson.optString(XorTextDecoderAlt.decode(""));
                loadTask.postParams = inputJson.optString(SecurePrefs.decode((Object) ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The whole argument string is used as the URL.
            loadTask.httpMethod = "GET";
            loadTask.url = dataArgs;
        }

    }

    final void launchSaveFile() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(XorTextDecoderAlt.decode(""));
        Date today = new Date();
        // The suggested file name embeds the current date and time formatted with
        // SimpleDateFormat.
        String format = String.format(SecurePrefs.decode((Object) ""),simpleDateFormat.format(today));
        Intent saveIntent = new Intent(XorTextDecoderAlt.decode(""));
        saveIntent.addCategory(SecurePrefs.decode((Object) ""));
        saveIntent.setType(XorTextDecoderAlt.decode(""));
        saveIntent.putExtra(SecurePrefs.decode((Object) ""),format);
        saveIntent.putExtra(XorTextDecoderAlt.decode(""),Environment.DIRECTORY_DOWNLOADS);
        // The chosen destination comes back in onActivityResult under REQUEST_SAVE_FILE, where
        // pdfBytes is written to it.
        startActivityForResult(saveIntent, REQUEST_SAVE_FILE);
    }

    /**
     * 사용자에게 선택을 묻는 메시지 다이얼로그를 표시합니다.
     * JSON 값으로 제목, 메시지, 버튼을 설정하며, JSON 이 없으면 바로 종료합니다.
     */
    public void showMessageDialog() {
        // Without a message JSON, both the close button and the back key finish at once.
        if (messageJson == null) {
            finish();
            return;
        }
        String dialogTitle = messageJson.optString(SecurePrefs.decode((Object) ""));
        String dialogMessage = messageJson.optString(XorTextDecoderAlt.decode(""));
        // Only the positive label has a fallback value; the other three come back empty when
        // missing and are then left off the dialog.
        String positiveLabel = messageJson.optString(SecurePrefs.decode((Object) ""),
                XorTextDecoderAlt.decode(""));
        String negativeLabel = messageJson.optString(SecurePrefs.decode((Object) ""));

        MessageDialog messageDialog = new MessageDialog(this);
        if (!Util.isEmptyString(dialogTitle)) {
            messageDialog.setTitle(dialogTitle);
        }
        if (!Util.isEmptyString(dialogMessage)) {
            messageDialog.setMessage(dialogMessage);
        }
        if (!Util.isEmptyString(positiveLabel)) {
            // The positive button dismisses and finishes, while the negative one only dismisses
            // and returns to the PDF.
            messageDialog.setPositiveButton(positiveLabel, new FinishDialogListener(this));
        }
        if (!Util.isEmptyString(negativeLabel)) {
            messageDialog.setNegativeButton(negativeLabel, new DismissClickListener(this));
        }
        messageDialog.show();
    }

    /**
     * 암호화된 PDF 접근 시 비밀번호 입력 레이어를 표시합니다.
     */
    private void showPasswordPrompt() {
        // The first call only shows the layer; a repeat means the entered password was rejected,
        // so the info text is replaced and set to color index 20.
        if (passwordShown) {
            passwordInfoView.setText(XorTextDecoderAlt.decode(""));
            passwordInfoView.setTextColor(ResourceManager.getColor(20));
        }
        passwordLayout.setVisibility(View.VISIBLE);
        passwordShown = true;
    }

    /**
     * PdfDownloadTask 를 병렬 모드(THREAD_POOL_EXECUTOR)로 실행합니다.
     */
    final void startLoadTask() {
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting on the
        // serial default; an AsyncTask runs only once, so a second call throws
        // IllegalStateException.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * byte[] 로딩 완료 후 PDFView 를 초기화하고 렌더링을 시작합니다.
     */
    void onBytesLoaded(byte[] bytes)
    {
        // Kept for the save button; onActivityResult writes these bytes.
        pdfBytes = bytes;
        // The load-success event goes first, then, only when notifyMainFlag is set, message 0x3F
        // to MainView.
        notifyMainView(true);

        if ( notifyMainFlag ) MainView.getInstance().sendMessage(0x3F, 0, 0);

        // Hides the loading indicators and shows the viewer container before the document is
        // built.
        progressBar.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.GONE);
        pdfContainer.setVisibility(View.VISIBLE);

        // The configurator is kept in a field so loadPdfDocument can build the document from it.
        configurator = pdfView.fromBytes(bytes);
        loadPdfDocument();
    }

    final void onLoadFailed() {
        // Sends the failure event, then closes the screen.
        notifyMainView(false);
        finish();
    }

    /**
     * byte[] 로딩 후 생성된 configurator 로 문서를 로드합니다.
     */
    final void loadPdfDocument() {
        // Requires configurator from onBytesLoaded, otherwise this throws NullPointerException;
        // each call reads the current pageIndex and password and routes page, load and error
        // callbacks back to this activity.
        configurator
            .defaultPage(pageIndex).password(password)
            .onPageChange(this).enableAnnotationRendering(true).onLoad(this)
            .scrollHandle(new DefaultScrollHandle(this)).spacing(10)
            .onPageError(this).onError(this)
            .onRender(new PdfRenderListener(this))
            .load();
    }

    /**
     * FormManager 에 PDF 로딩 상태 이벤트를 전달합니다.
     *
     * @param loaded true: PDF 로딩 성공, false: 로딩 실패
     */
    private void notifyMainView(boolean loaded) {
        Activity mainActivity = Util.getMainActivity();
        // Assumes the main activity is a DWSmartBaseActivity; the cast throws otherwise.
        MainView mainView = ((DWSmartBaseActivity) mainActivity).getMainView();
        // No event is sent without a main view and its view manager.
        if (mainView == null || mainView.getViewManager() == null) {
            return;
        }
        // Events need a formManager that is still open and a task, because the direct-URL form
        // includes loadTask.url.
        if (formManager != null && !formManager.isClosed()) {
            if (loadTask != null) {
                if (sourceMode == MODE_JSON_REQUEST) {
                    // JSON mode sends only a success or failure state string as the last argument.
                    String state = loaded ? SecurePrefs.decode((Object) "") : XorTextDecoderAlt.decode("");
                    formManager.fireEvent(SecurePrefs.decode((Object) ""), XorTextDecoderAlt.decode(""), SecurePrefs.decode((Object) ""), state);
                } else {
                    // Direct-URL mode builds one string from a prefix, the success or failure
                    // marker, a separator, the URL and a suffix.
                    formManager.fireEvent(XorTextDecoderAlt.decode(""), SecurePrefs.decode((Object) ""), XorTextDecoderAlt.decode(""), new StringBuilder().insert(0, SecurePrefs.decode((Object) "")).append(loaded ? XorTextDecoderAlt.decode("")
                            : SecurePrefs.decode((Object) "")).append(XorTextDecoderAlt.decode("")).append(loadTask.url).append(SecurePrefs.decode((Object) "")).toString());
                }
            }
        }

    }
}
