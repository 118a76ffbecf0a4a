/*
 * Manages one screen form built from a parsed XML screen document, and one node in a parent/child
 * tree of such managers. initForm records the activity and reader, calls makeObjects, starts the
 * script state and registers with the parent. loadForm then parses the map, form, control, script
 * and data sections, fires the init events and unlocks the data manager. Control property calls
 * are routed by name: a leading '#' goes to the parent, and a "childForm." prefix goes to that
 * child. Events, refreshes and clears fan out down the tree, while a one-second Timer and per-ID
 * CTimerItem timers drive periodic callbacks until destroy tears everything down.
 */
package com.lanvatix.engine.form;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.IFormManager;
import com.lanvatix.engine.baseintrf.ITimerProc;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * fireEvent and most UI hooks are empty here, so script delivery and dialogs come only from an
 * override; makeObjects must create the script object, control manager, data manager and form
 * control, because initForm and loadForm use them without null checks.
 */
public class MVFormManager implements IFormManager {

	/**
	 * LTYPE_* is the orientation currently shown; LAYOUT_* is what the screen allows. LAYOUT_BOTH
	 * equals LAYOUT_VERTICAL|LAYOUT_HORIZON (0x1|0x2 = 0x3), but the code compares modes with ==
	 * rather than testing bits.
	 */
	public static final int	LTYPE_VERTICAL	= 0;
	public static final int	LTYPE_HORIZON	= 1;
	public static final int	LTYPE_DEFAULT	= LTYPE_VERTICAL;

	public static final int LAYOUT_VERTICAL = 0x1;
	public static final int LAYOUT_HORIZON 	= 0x2;
	public static final int LAYOUT_BOTH 	= 0x3;

	protected Activity m_oActivity;
	protected MVCtlForm m_oForm;
	/**
	 * States are ordered so that "< STATE_CLOSE" means the form is still live; loadForm moves
	 * BEFORE→LOAD→DONE, and destroy sets DESTROY.
	 */
	protected int m_nFormState = STATE_INIT_BEFORE;
	public static final int STATE_INIT_BEFORE = 0;
	public static final int STATE_INIT_LOAD = 1;
	public static final int STATE_INIT_DONE = 2;
	public static final int STATE_CLOSE = 3;
	public static final int STATE_DESTROY = 4;
	/**
	 * Makes OnFormClose fire at most once per load; loadForm and reloadForm reset it to false.
	 */
	protected boolean m_isFormClose = false;


	/**
	 * Only the top form's value is reported by getOpenLinkData; a child's own copy is ignored
	 * there.
	 */
	protected String m_sOpenLinkData = "";

	protected String m_strScreenNo; 
	protected String m_strMainScreenNo; 
	protected String m_strScreenName;	
	protected String m_strScreenFile; 
	protected String m_strScreenVer;
	protected String m_strScreenCid;	

	protected String m_sFormName;	
	/**
	 * m_rectForm receives a copy of the vertical or horizontal original whenever the orientation
	 * changes; setFormInfo may make the two originals the same object.
	 */
	public	RectF	m_rectForm = new RectF();
	public	RectF	m_rectOrgVertForm = new RectF();
	public	RectF	m_rectOrgHorzForm = new RectF();

	protected TBXML m_oReader;
	protected Object        m_oFrameView;
	protected String[]		m_sEventTRList;
	protected int			m_nMenuBarType;

	protected ScriptObject	m_oScriptObj; 	
	protected MVControlManager	m_oControlMngr; 
	protected MVDataManager		m_oDataMngr; 	

	/**
	 * The parent is the structural tree link (child lists, '#' routing, "Parent." script names);
	 * the owner is the form this one returns popup results to and whose event handling it blocks.
	 */
	protected MVFormManager m_oParentFormMgr; 
	protected MVFormManager m_oOwnerFormMgr; 

	protected ArrayList<MVFormManager> m_arrChildFormMngr; 
	/**
	 * Scratch output of getFindChildManager, holding the control name after the "childForm."
	 * prefix; each caller reads it immediately after the lookup.
	 */
	protected String m_sTempRemainCtlName;

	protected List<ITimerProc> m_TimerProcList = null;
	/**
	 * True while the shared m_timer is scheduled; it keeps startTimer from rescheduling the same
	 * TimerTask, which java.util.Timer rejects.
	 */
	protected boolean m_bTimeState = false;

	public MVFormManager() {
	}

	public MVFormManager(Activity activity, MVFormManager parent, TBXML tBxml)
	{
		initForm(activity, parent, tBxml);
	}

	/**
	 * The parent link is set only after makeObjects and NewState, so the form joins the parent's
	 * child list last; a child's parent must therefore be initialized first.
	 */
	public void initForm(Activity activity, MVFormManager parent, TBXML tBxml) 	
	{
		m_oActivity = activity; 
		m_oReader = tBxml;
		makeObjects();
		m_oScriptObj.NewState(this, activity);
		m_oParentFormMgr = parent;
		m_arrChildFormMngr = new ArrayList<MVFormManager>();
		if (m_oParentFormMgr != null) m_oParentFormMgr.addChild(this);        
	}

	public MVControlManager getMVControlManager() { 
		return m_oControlMngr; 
	}

	/**
	 * Sets the flag before recursing so re-entrant calls return early; children fire OnFormClose
	 * before this form does.
	 */
	public void onFormCloseWithChild() 
	{
		if (m_isFormClose) 
		{
			return;
		}
		m_isFormClose = true;
		if (m_arrChildFormMngr != null) {
			int count = m_arrChildFormMngr.size();
			for (int i = 0; i < count; i++) {
				m_arrChildFormMngr.get(i).onFormCloseWithChild();
			}
		}
		fireEvent("Form", "OnFormClose", "", "");
	}	

	public void onFormClose() 
	{
		if (m_isFormClose) return;
		m_isFormClose = true;
		fireEvent("Form", "OnFormClose", "", "");
	}

	public boolean isClosed() {
		return m_isFormClose;
	}

	/**
	 * Teardown order matters: requests are cleared while the data managers still exist, and close
	 * events fire while the script object is still alive. Fields are nulled last. A second call
	 * returns at once.
	 */
	public void destroy() 
	{
		if (m_nFormState == STATE_DESTROY) return;

		clearAllRequest();

		// Undoes the event block that setOwnerFormMngr placed on the owner's form layout.
		if (m_oOwnerFormMgr != null) 
		{
			if (m_oOwnerFormMgr.getFormLayout() != null) 
				m_oOwnerFormMgr.getFormLayout().setBlockEvent(false);
		}

		// Set before the children are destroyed so that each child's call to removeChild here
		// returns early instead of shrinking the list this loop is indexing.
		m_nFormState = STATE_DESTROY;
		onFormCloseWithChild();
		if (m_arrChildFormMngr != null) {
			int count = m_arrChildFormMngr.size();
			for (int i = 0; i < count; i++) {
				m_arrChildFormMngr.get(i).destroy();
			}
			m_arrChildFormMngr.clear();
			m_arrChildFormMngr = null;
		}

		m_oOwnerFormMgr = null;

		// Detaches from the parent's list; the parent skips this if it is itself being destroyed.
		if (m_oParentFormMgr != null) {
			m_oParentFormMgr.removeChild(this);
			m_oParentFormMgr = null;
		}

		if (m_oControlMngr != null) {
			m_oControlMngr.destroy();
			m_oControlMngr = null;
		}
		m_oActivity = null;
		if (m_oReader != null) {
			m_oReader.clear();
			m_oReader = null;
		}

		if (m_oDataMngr != null) {
			m_oDataMngr.close();
			m_oDataMngr = null;
		}

		if (m_oScriptObj != null) {
			m_oScriptObj.close();
			m_oScriptObj = null;
		}

		// The shared timer is cancelled before the handler is dropped, so no further tick messages
		// are queued to it.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

		if(m_task != null) {
			m_task.cancel();
			m_task = null;
		}

		// Any unlock Runnable still queued from loadForm sees STATE_DESTROY and does nothing.
		if (handler != null) {
			handler = null;
		}

		if (m_TimerProcList != null) {
			m_TimerProcList.clear();
			m_TimerProcList = null;
		}

		// Each per-ID timer owns its own Timer thread, so each must be stopped individually.
		if (m_dicTimerID != null) {
			for (Integer oKey : m_dicTimerID.keySet())
			{
				CTimerItem oTimerItem = m_dicTimerID.get(oKey);
				oTimerItem.Stop();
			}
			m_dicTimerID.clear();
			m_dicTimerID =null;
		}

		m_oForm = null;
		m_sOpenLinkData = null;
		m_strScreenNo = null;
		m_strMainScreenNo = null;
		m_strScreenName = null;
		m_strScreenFile = null;
		m_strScreenVer = null;
		m_strScreenCid = null;
		m_sFormName = null;
		m_rectForm = null; 
		m_rectOrgVertForm = null; 
		m_rectOrgHorzForm = null; 
		m_oFrameView = null; 
		m_sEventTRList = null; 
		m_sTempRemainCtlName = null; 
		m_sBorderColor = null;
		m_CertUseNum =null;

	}

	public MVFormManager getParentMVFormManager() { 
		return m_oParentFormMgr; 
	}

	/**
	 * Blocks events on the owner's form layout while this form is attached; destroy unblocks them.
	 * Passing null only clears the link and blocks nothing.
	 */
	public void setOwnerFormMngr(MVFormManager parent) 
	{ 
		m_oOwnerFormMgr = parent; 

		if (m_oOwnerFormMgr != null) 
		{
			if (m_oOwnerFormMgr.getFormLayout() != null) 
				m_oOwnerFormMgr.getFormLayout().setBlockEvent(true);
		}
	}

	public MVFormManager getOwnerFormMngr() { 
		return m_oOwnerFormMgr; 
	}

	/**
	 * Recreates the list lazily because destroy sets it to null.
	 */
	public void addChild(MVFormManager pFormMngr)
	{
		if (m_arrChildFormMngr == null)
			m_arrChildFormMngr = new ArrayList<MVFormManager>();
		m_arrChildFormMngr.add(pFormMngr);
	}

	/**
	 * Valid only before destroy, which nulls the child list.
	 */
	public int getChildSize() {
		return m_arrChildFormMngr.size();
	}

	public MVFormManager getChild(int index)
	{
		return m_arrChildFormMngr.get(index);
	}

	/**
	 * Matches by identity. If the old manager is absent, the new one is appended and false is
	 * returned; for example, replacing a manager that is not present in [A, B] with C gives [A, B,
	 * C] and false.
	 */
	public Boolean replaceChild(MVFormManager pOldManager, MVFormManager pNewManager)
	{
		int count = m_arrChildFormMngr.size();
		for (int i = 0;i < count; i++)
		{
			if (m_arrChildFormMngr.get(i) == pOldManager)
			{
				m_arrChildFormMngr.set(i, pNewManager);
				return true;
			}
		}
		m_arrChildFormMngr.add(pNewManager);
		return false;

	}

	/**
	 * Ignored while this manager is being destroyed; otherwise removes only the first identical
	 * entry, and does nothing if there is none.
	 */
	public void removeChild(MVFormManager pFormMngr)
	{
		if (m_nFormState == STATE_DESTROY) {
			return;
		}
		int count = m_arrChildFormMngr.size();

		for (int i = 0;i < count; i++)
		{
			if (m_arrChildFormMngr.get(i) == pFormMngr)
			{
				m_arrChildFormMngr.remove(i);
				return;
			}
		}
	}

	public Activity getActivity() { 
		return m_oActivity; 
	}

	public int getFormState() { 
		return m_nFormState; 
	}

	public void setFormState(int nState) { 
		m_nFormState = nState; 
	}

	public void setFormName(String strName) 
	{ 
		m_sFormName = strName; 
	}

	public String getFormName() 
	{ 
		return m_sFormName; 
	}

	public int getLayoutMode() { 
		return m_nLayoutMode; 
	}

	public int getScreenType() { 
		return m_nScreenType; 
	}

	public String getScreenNo() { 
		return m_strScreenNo; 
	}

	public void setScreenNo(String itemCode) 
	{ 
		m_strScreenNo = itemCode; 
	}

	public String getMainScreenNo() { 
		return m_strMainScreenNo; 
	}

	public void setMainScreenNo(String mainScreenNo) { 
		m_strMainScreenNo = mainScreenNo; 
	}

	public String getScreenFile() { 
		return m_strScreenFile; 
	}

	/**
	 * Derives the menu ID from the last path segment: "a/b/scr01" gives "scr01", and a value with
	 * no slash is used whole. An empty value leaves the previous menu ID unchanged; the argument
	 * must not be null.
	 */
	public void setScreenFile(String menuID) 
	{ 
		m_strScreenFile = menuID; 

		if (m_strScreenFile.length() > 0) { 
			int n = m_strScreenFile.lastIndexOf("/");
			if (n == -1) 
				m_sMenuID = m_strScreenFile;
			else 
				m_sMenuID = m_strScreenFile.substring(n+1);
		}	
	}

	public String getScreenName() { 
		return m_strScreenName; 
	}

	public void setScreenName(String sData) 
	{ 
		m_strScreenName = sData; 
	}

	public String getScreenVer() { 
		return m_strScreenVer; 
	}

	public String getScreenCid() { 
		return m_strScreenCid; 
	}

	public int getMenuBarType() { 
		return m_nMenuBarType; 
	}

	/**
	 * Stores the frame view and then re-applies the background colour setting.
	 */
	public void setFrameView(Object frameView) 
	{ 
		m_oFrameView = frameView; 
		adjustBackColor();
	}	
	public Object getFrameView() { 
		return m_oFrameView; 
	}

	protected String m_sMenuID = "";

	public String getMenuID() { return m_sMenuID; }

	/**
	 * Returns false if any step throws. The data manager stays locked during parsing and init so
	 * that requests raised there are held until the deferred unlock.
	 */
	public boolean loadForm(String openLinkDatate)
	{
		m_sOpenLinkData=openLinkDatate;
		try
		{
			m_oDataMngr.setLock(true);

			doParsing(); 

			// STATE_INIT_LOAD is in effect while the OnFormInitBefore scripts and the control
			// inits run.
			m_nFormState = STATE_INIT_LOAD;
			m_isFormClose = false;

			fireEvent("Form", "OnFormInitBefore",  "", "");

			m_oForm.initAfterCreate();

			m_oControlMngr.initAfterCreate();

			m_nFormState = STATE_INIT_DONE;

			// Parsing is finished here, so the reader is released; getTBXML returns null from now
			// on.
			if (m_oReader != null) {
				m_oReader.clear();
				m_oReader = null;
			} 

			// Scripts for OnFormInit see STATE_INIT_DONE, and the event transactions are requested
			// after them.
			fireEvent("Form", "OnFormInit", "", "");

			runEventTR();
			onInitialUpdate();

			m_oControlMngr.initDone();

			m_oForm.setClickable(false);

			// The unlock is posted to the handler's thread, so it runs after the current message
			// finishes. It is skipped if the form was closed or destroyed in between, since
			// destroy nulls the data manager.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (m_nFormState < STATE_CLOSE) {
						if(m_oDataMngr != null)
						{
							m_oDataMngr.setLock(false);
							m_oDataMngr.releaseLockedRequest();
						}

					}
				}
			}); 
		}
		catch (Exception e) 
		{ 
			// On failure the reader is still released so the parsed document does not stay
			// referenced.
			if (m_oReader != null) {
				m_oReader.clear();
				m_oReader = null;
			}
			e.printStackTrace();
			return false; 
		} 

		return true;
	}


	/**
	 * Re-runs the init events on controls that already exist, with no parsing, then repeats for
	 * every child using the same link data. Each child catches its own exceptions, so a failing
	 * child does not stop this one from returning true.
	 */
	public boolean reloadForm(String openLinkDatate)
	{
		m_sOpenLinkData=openLinkDatate;
		try
		{

			m_nFormState = STATE_INIT_DONE;
			m_isFormClose = false;
			// Unlike loadForm, the lock is released synchronously at the end of this method rather
			// than posted.
			m_oDataMngr.setLock(true);
			fireEvent("Form", "OnFormInitBefore",  "", "");

			m_oControlMngr.reloaded();

			fireEvent("Form", "OnFormInit", "", "");
			runEventTR();
			onReloadedUpdate();

			m_oForm.setClickable(false);

			m_oDataMngr.setLock(false);
			m_oDataMngr.releaseLockedRequest();

			if (m_arrChildFormMngr != null) 
			{
				int count = m_arrChildFormMngr.size();
				for (int i = 0; i < count; i++) {
					m_arrChildFormMngr.get(i).reloadForm(openLinkDatate);
				}
			}
		}
		catch (Exception e) 
		{ 
			e.printStackTrace(); 
			return false;
		} 

		return true;
	}


	protected Timer m_timer;
	protected Task m_task;
	/**
	 * Runs on the Timer thread and only posts message 0, so every ITimerProc.onTimer call happens
	 * on the handler's thread.
	 */
	public class Task extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * First tick after DELAY_TIME ms, then every PERIOD ms (1000 and 1000). Callers must rely on
	 * m_bTimeState, because scheduling an already-scheduled task throws.
	 */
	public void startTimer() {

		if (m_timer == null)
			m_timer = new Timer();
		if (m_task == null)
			m_task = new Task();

		m_timer.schedule(m_task, DELAY_TIME, PERIOD);

		m_bTimeState = true;
	}

	/**
	 * Requires a running timer, since both fields are dereferenced. Nulling them makes the next
	 * startTimer build a fresh Timer and Task.
	 */
	public void stopTimer() {
		m_task.cancel();
		m_timer.cancel();
		m_timer = null;
		m_task = null;

		m_bTimeState = false;
	}

	/**
	 * A null argument is ignored, and duplicates are allowed. The first proc added starts the
	 * shared timer.
	 */
	public void addTimerProc(MVRealDataProc oInfo) {
		if(m_TimerProcList == null)
			m_TimerProcList = new ArrayList<ITimerProc>();

		if(oInfo != null) {
			m_TimerProcList.add(oInfo);

			if (!m_bTimeState)
				startTimer();
		}
	}

	/**
	 * Removes the first proc whose m_szTranID equals the argument's; every entry is cast to
	 * MVRealDataProc. The list must already exist. The timer stops once the list is empty.
	 */
	public void removeTimerProc(MVRealDataProc oInfo) {
		MVRealDataProc oTemp = null;
		for(int i = 0 ; i < m_TimerProcList.size(); i++) {
			oTemp = (MVRealDataProc)m_TimerProcList.get(i);
			if(oInfo.m_szTranID.equals(oTemp.m_szTranID)) {
				m_TimerProcList.remove(i);
				break;
			}
		}

		if (m_TimerProcList.size() == 0 && m_bTimeState) {
			stopTimer();
		}
	}

	public MVDataManager getMVDataManager() {
		return m_oDataMngr;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
	 * both the timer callbacks and loadForm's unlock run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 0 comes from Task; size() is re-read on every pass, so the loop follows any
			// change made to the list during the calls.
			if (msg.what == 0) {

				if (m_TimerProcList != null) {
					for (int i = 0; i < m_TimerProcList.size(); i++) {
						m_TimerProcList.get(i).onTimer();
					}
				}

			} else if (msg.what == MESSAGE_CERT_IMPORTAUTHCODE) {
				// Stores msg.obj, which must be a String, as the certificate use number.
				m_CertUseNum = (String)msg.obj;
			}
		}
	};


	/**
	 * Empty hook; see the class comment for the objects an override must create.
	 */
	public void makeObjects() 
	{

	}

	/**
	 * Does nothing when there is no reader. Sections are visited in index order: map, form,
	 * control, script, data, so the screen number and name are set before the form and control
	 * handlers run.
	 */
	protected void doParsing() 
	{
		if (m_oReader != null) {

			TBXMLElement rootXMLElement = m_oReader.rootXMLElement();
			TBXMLElement element = null;
			String[] filterTree = getFilterTree();
			// If the section-name array cannot be loaded it is empty, the loop never runs, and the
			// form loads with no sections.
			for (int i = 0; i < filterTree.length; i++) 
			{ 
				// The element is null when a section is missing; setMapInfo tolerates that, and
				// the other handlers receive the null as is.
				element = m_oReader.childElement(filterTree[i], rootXMLElement);

				// index order follows MapTokenFilter.FILTER_TREE
				switch (i) 
				{
				case 1: 			setFormInfo(element); 			break;
				case 2: 		setControlInfo(element); 		break;
				case 4: 			setDataInfo(element); 			break;
				case 3: 		setScriptInfo(m_strScreenFile, element); 		break;
				case 0: 			setMapInfo(element); 			break;
				}
			}
		}
	}

	/**
	 * Names of the screen file sections (map, form, control, script, data info): the corelib
	 * MapTokenFilter.FILTER_TREE, looked up at run time so that the engine builds on its own.
	 */
	protected static String[] getFilterTree() 
	{
		try {
			return (String[]) Class.forName("com.valreza.corelib.form.MapTokenFilter").getField("FILTER_TREE").get(null);
		} catch (Exception e) {
			return new String[0];
		}
	}

	/**
	 * Walks the attribute linked list. Only scrno is trimmed, unknown attributes are skipped, and
	 * a repeated name overwrites the earlier value.
	 */
	protected void setMapInfo(TBXMLElement element) 
	{
		if (element == null) return;
		TBXMLAttribute attribute = element.firstAttribute;

		while (attribute != null) 
		{
			if (m_oReader.isAttributeName(attribute, "scrno")) 
			{ m_strScreenNo = m_oReader.attributeValue(attribute).trim(); } 
			else if (m_oReader.isAttributeName(attribute, "scrname")) 
			{ m_strScreenName = m_oReader.attributeValue(attribute); } 
			else if (m_oReader.isAttributeName(attribute, "version")) 
			{ m_strScreenVer = m_oReader.attributeValue(attribute); } 
			else if (m_oReader.isAttributeName(attribute, "cid")) 
			{ m_strScreenCid = m_oReader.attributeValue(attribute); }
			attribute = attribute.next;
		}
	}

	protected void setScriptInfo(String fileName, TBXMLElement element) 
	{

	}


	protected int m_nLayoutMode = LAYOUT_VERTICAL;
	protected int m_nScreenType = LTYPE_VERTICAL;
	/**
	 * Reads the layout info: "0" gives vertical, "1" gives horizontal, and any value containing a
	 * comma, such as "0,1", gives both, with the orientation taken from isLandscape (false here,
	 * so vertical). A single other value such as "2" keeps the current settings.
	 */
	protected void setFormInfo(TBXMLElement element) 
	{
		m_oForm.initWithXMLAttribute(m_oReader, element); 

		String lyinfo = m_oReader.valueOfAttributeForElement("lyinfo", element);
		if (lyinfo != null && lyinfo.length() > 0) 
		{
			String[] arrayInfo = lyinfo.split(",");
			// Happens for a value like "," (split drops trailing empties); returning here also
			// skips the rect, eventtr and menubar steps below.
			if (arrayInfo.length == 0) return; 

			if (arrayInfo.length == 1) 
			{
				if (arrayInfo[0].equalsIgnoreCase("0"))
				{
					m_nLayoutMode = LAYOUT_VERTICAL;
					m_nScreenType = LTYPE_VERTICAL;
				}
				else if (arrayInfo[0].equalsIgnoreCase("1")) 
				{
					m_nLayoutMode = LAYOUT_HORIZON;
					m_nScreenType = LTYPE_HORIZON;
				}
			}
			else 
			{
				m_nLayoutMode = LAYOUT_BOTH;
				if (isLandscape()) 
					m_nScreenType = LTYPE_HORIZON;
				else 
					m_nScreenType = LTYPE_VERTICAL;
			}
		}

		// A child follows the top form's layout mode unless the top allows both orientations.
		MVFormManager top = getTopMVFormManager();
		if (this != top) 
		{
			if (top.getLayoutMode() == LAYOUT_BOTH) 
			{
			}
			else 
			{
				m_nLayoutMode = top.getLayoutMode();
				if (m_nScreenType != top.getScreenType()) 
				{
					// When the orientations differ, the rect for the top's orientation is made the
					// same object as this form's authored rect. A vertical child under a
					// horizontal top thus keeps its vertical geometry while shown as horizontal.
					if (m_nScreenType == LTYPE_VERTICAL) 
						m_rectOrgHorzForm = m_rectOrgVertForm;
					else 
						m_rectOrgVertForm = m_rectOrgHorzForm;
					m_nScreenType = top.getScreenType();
				}
			}
		}

		// set() copies the values, so m_rectForm stays a separate object from the originals.
		if (m_nScreenType == LTYPE_VERTICAL) 
			m_rectForm.set(m_rectOrgVertForm);
		else 
			m_rectForm.set(m_rectOrgHorzForm);
		// Comma-separated transaction IDs, requested later by runEventTR.
		String strTemp = m_oReader.valueOfAttributeForElement("eventtr", element);
		if (strTemp != null) {
			m_sEventTRList = strTemp.split(",");
		}

		strTemp = m_oReader.valueOfAttributeForElement("menubar", element);
		if (strTemp != null) {
			// A non-numeric menubar throws NumberFormatException, which loadForm catches and
			// reports by returning false.
			m_nMenuBarType = Integer.parseInt(strTemp);
		}
	}


	/**
	 * After building the controls, a child form exposes its parent's form, data manager and every
	 * parent control to its script under "Parent." names. For example, parent control "btnOk"
	 * becomes "Parent.btnOk", registered with that control's own ID.
	 */
	protected void setControlInfo(TBXMLElement element) 
	{
		m_oControlMngr.setControlInfo(m_oReader, element);
		if (m_oParentFormMgr != null) 
		{ 
			m_oScriptObj.addExtObject(FORMID, 
					String.format("Parent.%s", FORM), 
					m_oParentFormMgr);
			m_oScriptObj.addExtObject(DATAMANAGERID, 
					String.format("Parent.%s", DATAMANAGER), 
					m_oParentFormMgr.getMVDataManager());

			for (Map.Entry<String, ICtlBase> entry : m_oParentFormMgr.m_oControlMngr.getControlMap().entrySet()) 
			{
				String ctlName = entry.getKey();
				ICtlBase pCtrl = entry.getValue();

				m_oScriptObj.addExtObject(pCtrl.getControlID(),
						String.format("Parent.%s", ctlName),
						pCtrl);
			}
		}
	}


	protected void setDataInfo(TBXMLElement element) 
	{
		m_oDataMngr.setXmlInfo(m_oReader, element);
	}

	private final static String FORM = "FORM";
	private final static String DATAMANAGER = "DATAMANAGER";

	/**
	 * Fixed script object IDs used when registering the parent form and parent data manager.
	 */
	private final static int FORMID = 0;
	private final static int DATAMANAGERID   = 33;

	public TBXML getTBXML() { return m_oReader; }
	public MVCtlForm getFormLayout() { return m_oForm; }

	protected boolean m_isChangeBackColor = false;
	/**
	 * Returns early unless m_isChangeBackColor is set; otherwise it only reads the frame view and
	 * discards the result.
	 */
	public void adjustBackColor() 
	{
		if (!m_isChangeBackColor) 
			return;

		getFrameView();

	}

	/**
	 * Requests each ID in list order. In loadForm and reloadForm this runs while the data manager
	 * is still locked.
	 */
	protected void runEventTR()
	{
		if(m_sEventTRList != null)
		{
			int nCount = m_sEventTRList.length;
			for(int i = 0 ;i < nCount ; i++)
			{
				m_oDataMngr.RequestData(m_sEventTRList[i]);
			}
		}
	}

	public static final int MESSAGE_CERT_IMPORTAUTHCODE = 9100; 
	public static final int DELAY_TIME = 1000;
	public static final int PERIOD = 1000;

	/**
	 * Base default is portrait; setFormInfo uses it only for screens that allow both orientations.
	 */
	public boolean isLandscape() { return false; }
	public void onInitialUpdate() { }
	public void onReloadedUpdate() { }
	public void onThemeChanged() { } 

	public void changeLayoutMode(int nScreenType) 
	{ changeLayoutMode(nScreenType, null); }
	/**
	 * Ignored for closed or destroyed forms, and for an orientation the layout mode forbids;
	 * LAYOUT_BOTH accepts either. The form control is switched first, then the controls, the
	 * current rect and the script event.
	 */
	public void changeLayoutMode(int nScreenType, RectF rect) 
	{
		if (getFormState() == MVFormManager.STATE_CLOSE || getFormState() == MVFormManager.STATE_DESTROY) 
			return;

		if (m_nLayoutMode == LAYOUT_VERTICAL && nScreenType != LTYPE_VERTICAL) return;
		if (m_nLayoutMode == LAYOUT_HORIZON && nScreenType != LTYPE_HORIZON) return;

		m_oForm.changeLayoutMode(nScreenType, rect);
		m_nScreenType = nScreenType;
		m_oControlMngr.changeLayoutMode(m_nScreenType);


		if (m_nScreenType == LTYPE_VERTICAL) {
			m_rectForm.set(m_rectOrgVertForm);
		} else 
	{
			m_rectForm.set(m_rectOrgHorzForm);
		}

		// The new type is passed as "<<0>>" for vertical or "<<1>>" for horizontal.
		fireEvent("Form", "OnChangeOrientation",  "I", String.format("<<%d>>", nScreenType));
	}

	/**
	 * Applies the same checks as changeLayoutMode, but recurses into children first and re-applies
	 * layout properties before switching. It fires no OnChangeOrientation event.
	 */
	public void changeLayout(int nScreenType) 
	{
		if (getFormState() == MVFormManager.STATE_CLOSE || getFormState() == MVFormManager.STATE_DESTROY) 
			return;

		if (m_nLayoutMode == LAYOUT_VERTICAL && nScreenType != LTYPE_VERTICAL) return;
		if (m_nLayoutMode == LAYOUT_HORIZON && nScreenType != LTYPE_HORIZON) return;
		// Each child applies its own layout-mode check, so a child locked to one orientation
		// ignores the change.
		int count = m_arrChildFormMngr.size();
		for (int i = 0; i < count; i++) {
			m_arrChildFormMngr.get(i).changeLayout(nScreenType);
		}

		m_oForm.changeLayoutProps(nScreenType);        
		m_oControlMngr.changeLayoutProps(nScreenType);

		m_oForm.changeLayoutMode(nScreenType, null);
		m_nScreenType = nScreenType;
		m_oControlMngr.changeLayoutMode(m_nScreenType);

		if (m_nScreenType == LTYPE_VERTICAL) {
			m_rectForm.set(m_rectOrgVertForm);
		} else 
	{
			m_rectForm.set(m_rectOrgHorzForm);
		}
	}

	/**
	 * Climbs parent links to the root; a form with no parent is its own top. For example,
	 * grandchild→child→root returns root.
	 */
	public MVFormManager getTopMVFormManager() {
		MVFormManager top = this.m_oParentFormMgr; 
		if (top == null) { return this; }

		while (top != null) {
			if (top.getParentMVFormManager() == null) {
				return top;
			} else {
				top = top.getParentMVFormManager();
			}
		}

		return this;
	}


	/**
	 * Data callbacks become form script events; each argument is wrapped as "<<value>>" with one
	 * 'S' per argument in the type string.
	 */
	public void onReceiveTranData(String szTranID)
	{
		fireEvent("DATAMANAGER", "OnReceiveTranData",  "S", String.format("<<%s>>", szTranID));
	}

	public void onReceiveTranComplete(String szTranID)
	{
		fireEvent("DATAMANAGER", "OnReceiveTranComplete",  "S", String.format("<<%s>>", szTranID));
	}

	public void onReceiveRealData(String szTranID)
	{
		fireEvent("DATAMANAGER", "OnReceiveRealData",  "S", String.format("<<%s>>", szTranID));
	}

	public void onReceiveRealComplete(String szTranID)
	{
		fireEvent("DATAMANAGER", "OnReceiveRealComplete",  "S", String.format("<<%s>>", szTranID));
	}


	public void onReceiveTranError(String szTranID, String nMsgCode, String szMsg)
	{
		// For example, ("T1", "100", "fail") gives type "SSS" and parameter
		// "<<T1>><<100>><<fail>>".
		fireEvent("DATAMANAGER", "OnReceiveTranError",  "SSS", String.format("<<%s>><<%s>><<%s>>", szTranID, nMsgCode, szMsg));
	}

	/**
	 * Routing shared by all the property accessors below: "#x" strips one '#' and asks the parent,
	 * so "##x" reaches the grandparent, and nothing happens when there is no parent. "sub.x" goes
	 * to child "sub" with "x". Anything else is a local control. The name must be non-empty,
	 * because charAt(0) is read first.
	 */
	@Override
	public void setCtlProp(String ctlName, String sPropName, String sValue) 
	{
		if (ctlName.charAt(0) == '#') 
		{
			if (m_oParentFormMgr != null)
			{
				m_oParentFormMgr.setCtlProp(ctlName.substring(1), sPropName, sValue);
			}
		} 
		else 
		{
			MVFormManager pFindChild = getFindChildManager(ctlName);
			if (pFindChild != null) 
			{ 
				pFindChild.setCtlProp(m_sTempRemainCtlName, sPropName, sValue); 
			} 
			else 
			{
				// Setting a property on the name "form" (any case) is silently ignored here.
				if (!ctlName.equalsIgnoreCase("form")) 
				{
					m_oControlMngr.setCtlProp(ctlName, sPropName, sValue);
				}
			}
		}
	}

	/**
	 * Same routing as setCtlProp, except that "form" is passed to the control manager.
	 */
	@Override
	public String getCtlProp(String ctlName, String sPropName) 	
	{		
		if (ctlName.charAt(0) == '#') 		
		{					
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getCtlProp(ctlName.substring(1), sPropName);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				return pFindChild.getCtlProp(m_sTempRemainCtlName, sPropName); 
			}			
			else 
			{				
				return m_oControlMngr.getCtlProp(ctlName, sPropName);			
			}		
		}		
		// Reached only for a '#' name when there is no parent.
		return "";	
	}  

	/**
	 * Row-keyed variant of setCtlProp, with the same parent and child routing but no "form"
	 * filter.
	 */
	public void setCtlPropEx(String ctlName, String sPropName, String sRowKey, String sValue) 	
	{		
		if (ctlName.charAt(0) == '#') 		
		{			
			if (m_oParentFormMgr != null) 
			{				
				m_oParentFormMgr.setCtlPropEx(ctlName.substring(1), sPropName, sRowKey, sValue);			
			}	
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				pFindChild.setCtlPropEx(m_sTempRemainCtlName, sPropName, sRowKey, sValue); 
			}			
			else 
			{				
				m_oControlMngr.setCtlPropEx(ctlName, sPropName, sRowKey, sValue);			
			}		
		}	
	}  

	/**
	 * Returns "" only when a '#' name has no parent to ask.
	 */
	public String getCtlPropEx(String ctlName, String sPropName, String sRowKey) 
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getCtlPropEx(ctlName.substring(1), sPropName, sRowKey);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				return pFindChild.getCtlPropEx(m_sTempRemainCtlName, sPropName, sRowKey); 
			} 
			else 
			{				
				return m_oControlMngr.getCtlPropEx(ctlName, sPropName, sRowKey);			
			}		
		}		
		return ""; 	
	}  

	/**
	 * Grid-column setter with the same parent and child routing; nCol is passed through unchecked.
	 */
	public void setPropGridCol(String ctlName, String sPropName, int nCol, String sValue) 	
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				m_oParentFormMgr.setPropGridCol(ctlName.substring(1), sPropName, nCol, sValue);			
			}		
		}		
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				pFindChild.setPropGridCol(m_sTempRemainCtlName, sPropName, nCol, sValue); 
			} 
			else 
			{				
				m_oControlMngr.setPropGridCol(ctlName, sPropName, nCol, sValue);			
			}		
		}		
	}  

	/**
	 * Grid-column getter; "" when a '#' name has no parent.
	 */
	public String getPropGridCol(String ctlName, String sPropName, int nCol) 
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getPropGridCol(ctlName.substring(1), sPropName, nCol);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				return pFindChild.getPropGridCol(m_sTempRemainCtlName, sPropName, nCol); 
			}			
			else 
			{				
				return m_oControlMngr.getPropGridCol(ctlName, sPropName, nCol);			
			}		
		}		
		return ""; 	
	}  

	/**
	 * Grid-cell setter, addressed by row key and column, with the same routing.
	 */
	public void setPropGridCell(String ctlName, String sPropName, String sRowKey, int nCol, String sValue) 	
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				m_oParentFormMgr.setPropGridCell(ctlName.substring(1), sPropName, sRowKey, nCol, sValue);			
			}	
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				pFindChild.setPropGridCell(m_sTempRemainCtlName, sPropName, sRowKey, nCol, sValue); 
			} 
			else 
			{				
				m_oControlMngr.setPropGridCell(ctlName, sPropName, sRowKey, nCol, sValue);			
			}		
		}		
	} 

	/**
	 * Grid-cell getter; "" when a '#' name has no parent.
	 */
	public String getPropGridCell(String ctlName, String sPropName, String sRowKey, int nCol)
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getPropGridCell(ctlName.substring(1), sPropName, sRowKey, nCol);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				return pFindChild.getPropGridCell(m_sTempRemainCtlName, sPropName, sRowKey, nCol); 
			} 
			else 
			{				
				return m_oControlMngr.getPropGridCell(ctlName, sPropName, sRowKey, nCol);			
			}		
		}		
		return ""; 	
	}  

	/**
	 * Table setter, addressed by numeric row and column, with the same routing.
	 */
	public void setPropTable(String ctlName, String sPropName, int nRow, int nCol, String sValue) 	
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				m_oParentFormMgr.setPropTable(ctlName.substring(1), sPropName, nRow, nCol, sValue);			
			}	
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				pFindChild.setPropTable(m_sTempRemainCtlName, sPropName, nRow, nCol, sValue); 
			} 
			else 
			{				
				m_oControlMngr.setPropTable(ctlName, sPropName, nRow, nCol, sValue);			
			}		
		}		
	} 

	/**
	 * Table getter; "" when a '#' name has no parent.
	 */
	public String getPropTable(String ctlName, String sPropName, int nRow, int nCol)
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getPropTable(ctlName.substring(1), sPropName, nRow, nCol);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				return pFindChild.getPropTable(m_sTempRemainCtlName, sPropName, nRow, nCol); 
			} 
			else 
			{				
				return m_oControlMngr.getPropTable(ctlName, sPropName, nRow, nCol);			
			}		
		}		
		return ""; 	
	}  

	/**
	 * Graph setter keyed by sKey, with the same routing.
	 */
	public void setPropGraph(String ctlName, String sPropName, String sKey, String sValue) 	
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				m_oParentFormMgr.setPropGraph(ctlName.substring(1), sPropName, sKey, sValue);			
			}	
		}
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
			{ 
				pFindChild.setPropGraph(m_sTempRemainCtlName, sPropName, sKey, sValue); 
			} 
			else 
			{				
				m_oControlMngr.setPropGraph(ctlName, sPropName, sKey, sValue);			
			}		
		}		
	}  

	/**
	 * Graph getter; "" when a '#' name has no parent.
	 */
	public String getPropGraph(String ctlName, String sPropName, String sKey)
	{		
		if (ctlName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
			{				
				return m_oParentFormMgr.getPropGraph(ctlName.substring(1), sPropName, sKey);			
			}		
		} 
		else 
		{					
			MVFormManager pFindChild = getFindChildManager(ctlName);			
			if (pFindChild != null) 
				return pFindChild.getPropGraph(m_sTempRemainCtlName, sPropName, sKey); 
			else 
				return m_oControlMngr.getPropGraph(ctlName, sPropName, sKey);
		}		
		return ""; 	
	}  

	public void openConfigDialog(String ctlName) 	
	{		
		m_oControlMngr.openConfigDialog(ctlName);
	}

	/**
	 * Returns the live rect, so changes by the caller move this form's stored bounds.
	 */
	public RectF getFormRect() 
	{ 			
		return m_rectForm; 
	}

	/**
	 * Adds this form's left/top to pt and then each ancestor's, so the caller must start pt at the
	 * base offset. For example, (0,0), a child at (10,20) and a parent at (0,100) give (10,120).
	 */
	public void getFormLeftTop(PointF pt) 
	{			
		pt.x += m_rectForm.left;
		pt.y += m_rectForm.top;

		if (m_oParentFormMgr != null) 
		{				
			m_oParentFormMgr.getFormLeftTop(pt);			
		}	
	}		

	/**
	 * A negative size leaves that dimension unchanged; left and top stay fixed. For example,
	 * cx=200 with left 10 sets right to 210 and the layout width to 200. Nothing changes when the
	 * layout has no params.
	 */
	public void setFormSize(int cx, int cy) 
	{

		FixedLayout.LayoutParams lp = (FixedLayout.LayoutParams)getFormLayout().getLayoutParams();
		if (lp == null) return;

		if (cx >= 0) 
		{ 
			m_rectForm.right = m_rectForm.left + cx;
			lp.width = cx; 
		}

		if (cy >= 0) 
		{ 
			m_rectForm.bottom = m_rectForm.top + cy;
			lp.height = cy; 
		}

		getFormLayout().setLayoutParams(lp);
	}

	public void closeForm() 
	{ 

	}

	public void MsgBox(String szDesc, String nType, String szTitle, int nAlignType)
	{ 

	}

	public void sendMessageToMain(String param1, String param2, String param3)
	{ 

	}

	public String getSharedData(String szKey, int nType) 
	{ 
		return ""; 
	}

	public void setSharedData(String szKey, String szValue)
	{ 

	}

	/**
	 * Always answers from the top form, and turns a null link value into "".
	 */
	public String getOpenLinkData() 
	{
		String info = "";
		MVFormManager top = getTopMVFormManager();
		if (top == this) 
		{
			if(m_sOpenLinkData!=null) info=m_sOpenLinkData;

		}
		else 
		{            
			if(top.getOpenLinkData()!=null) info=top.getOpenLinkData();
		}

		return info;
	}

	/**
	 * Goes to the owner, the popup opener, not to the structural parent.
	 */
	public void sendReturnToParent(String param1, String param2) 
	{	
		if (m_oOwnerFormMgr != null) 
			m_oOwnerFormMgr.onPopupReturn(param1, param2);
	} 

	public void onPopupReturn(String cmdName, String result) 
	{
		fireEvent("Form", "OnPopupReturn",  "SS", String.format("<<%s>><<%s>>", cmdName, result));
	}

	/**
	 * "" fires on this form; "#name" strips one '#' and repeats on the parent. Any other name
	 * fires on every direct child whose form name matches case-insensitively, not on deeper
	 * descendants. Null data is sent as "".
	 */
	public void triggerEvent(String queueName, String name, String data) 
	{	
		if (queueName.length() == 0) 
			fireEvent("Form", "OnTriggerEvent",  "SS", String.format("<<%s>><<%s>>", name, (data == null) ? "" : data));
		else if (queueName.charAt(0) == '#') 
		{			
			if (m_oParentFormMgr != null) 
				m_oParentFormMgr.triggerEvent(queueName.substring(1), name, data);			
		} 
		else 
		{		
			// Compares against form names, not screen numbers, despite the local variable name.
			if (m_arrChildFormMngr != null) 
			{			
				int nCount = m_arrChildFormMngr.size();				
				for (int i = 0; i < nCount; ++i) 
				{					
					MVFormManager pSub = m_arrChildFormMngr.get(i);					
					String screenName = pSub.getFormName(); 					
					if (screenName != null) 
					{						
						if (queueName.equalsIgnoreCase(screenName)) 
							pSub.fireEvent("Form", "OnTriggerEvent",  "SS", String.format("<<%s>><<%s>>", name, (data == null) ? "" : data));			
					}				
				}			
			}		
		}	
	}

	/**
	 * Children are cleared only inside the data-manager check, so a form without a data manager
	 * skips its whole subtree.
	 */
	public void clearAllRequest() {

		if (m_oDataMngr != null) 
		{ 
			m_oDataMngr.clearAllRequest();

			if (m_arrChildFormMngr != null) 
			{			
				int nCount = m_arrChildFormMngr.size();				
				for (int i = 0; i < nCount; i++) 
				{					
					m_arrChildFormMngr.get(i).clearAllRequest();				
				}			
			}		
		}
	}

	/**
	 * Same subtree rule as clearAllRequest.
	 */
	public void clearAllContents() 
	{
		if (m_oDataMngr != null) 
		{ 
			m_oDataMngr.clearAllContents();

			if (m_arrChildFormMngr != null) 
			{			
				int nCount = m_arrChildFormMngr.size();				
				for (int i = 0; i < nCount; i++) 
				{					
					m_arrChildFormMngr.get(i).clearAllContents();				
				}			
			}		
		}
	}

	/**
	 * Fires on this form before its children, depth first.
	 */
	public void onRefresh() 
	{ 
		fireEvent("Form", "OnRefresh",  "", "");

		if (m_arrChildFormMngr != null) 
		{			
			int nCount = m_arrChildFormMngr.size();			
			for (int i = 0; i < nCount; i++) 
			{				
				m_arrChildFormMngr.get(i).onRefresh(); 			
			}		
		}	
	}

	/**
	 * Replaces the link data and fires only on this form, not on its children.
	 */
	public void onActiveReload(String arg) 
	{ 
		m_sOpenLinkData = arg;
		fireEvent("Form", "OnActiveReload",  "", "");
	}

	/**
	 * Requires the child list, so it must not be called after destroy.
	 */
	public void onEnvChanged() 
	{
		fireEvent("Form", "OnEnvChanged",  "", "");
		int nCount = m_arrChildFormMngr.size();			
		for (int i = 0; i < nCount; i++) 
		{				
			MVFormManager pSub = m_arrChildFormMngr.get(i);				
			pSub.onEnvChanged(); 			
		}	
	}

	public void OnTimerEvent(int TimerID)
	{
		fireEvent("Form", "OnTimerEvent", "S",String.format("<<%d>>",TimerID));
	}

	protected HashMap<Integer,CTimerItem> m_dicTimerID;

	/**
	 * A bType of 1 starts timer TimerID, and any other value stops it. Starting an existing ID
	 * first stops the old one through the recursive call, so each ID has at most one timer.
	 */
	public void setTimerEvent(int TimerID, int bType,Double Interval)
	{
		//0-stop 1-start
		if(bType == 1)
		{
			if(m_dicTimerID ==null)
				m_dicTimerID = new HashMap<Integer,CTimerItem>();
			if(m_dicTimerID.containsKey(TimerID) == true)
				setTimerEvent(TimerID,0,0.0);

			// The interval is in seconds: 0.5 becomes 500 ms for both delay and period. It must be
			// at least 0.001, since Timer rejects a zero period.
			CTimerItem oTimerItem = new CTimerItem(TimerID,Interval);
			m_dicTimerID.put(TimerID, oTimerItem);
			oTimerItem.Start();
		}
		else
		{
			// Stopping an unknown ID, or calling before any start, does nothing.
			if(m_dicTimerID !=null)
			{
				CTimerItem oTimerItem = m_dicTimerID.get(TimerID);
				if(oTimerItem!=null)
				{
					oTimerItem.Stop();

					m_dicTimerID.remove(TimerID);

				}
			}
		}
	}

	/**
	 * Fires on this form, then recurses into every child; it needs a non-null child list.
	 */
	public void onAuthCode(String AuthCode) 
	{ 
		fireEvent("Form", "OnCertAuthCode", "S",String.format("<<%s>>",AuthCode));
		int nCount = m_arrChildFormMngr.size();			
		for (int i = 0; i < nCount; i++) 
		{				
			MVFormManager pSub = m_arrChildFormMngr.get(i);				
			pSub.onAuthCode(AuthCode); 			
		}	
	}

	public void onCertTransComplete(int nResult) 
	{ 
		// %s formats the int as plain decimal, for example 0 gives "<<0>>".
		fireEvent("Form", "OnCertComplete", "S",String.format("<<%s>>",nResult));
		int nCount = m_arrChildFormMngr.size();			
		for (int i = 0; i < nCount; i++) 
		{				
			MVFormManager pSub = m_arrChildFormMngr.get(i);				
			pSub.onCertTransComplete(nResult); 			
		}	
	}

	protected String m_CertUseNum; 

	/**
	 * Same this-then-children order as onAuthCode, with three string parameters.
	 */
	public void onCertEvent(String param1, String param2, String param3) 
	{
		fireEvent("Form", "OnCertEvent", "SSS",String.format("<<%s>><<%s>><<%s>>",param1,param2,param3)); 
		int nCount = m_arrChildFormMngr.size();			
		for (int i = 0; i < nCount; i++) 
		{				
			MVFormManager pSub = m_arrChildFormMngr.get(i);				
			pSub.onCertEvent(param1,param2,param3); 			
		}	
	}    

	public void setDimForm(RectF oRect, String value)
	{
		m_oForm.setDim(oRect, value);
	}



	public int getTouchPos(String ctlName) { return 0; }

	/**
	 * Skipped entirely once closed, including the subtree. The manager identical to formLayout is
	 * left out, but its children are still visited.
	 */
	public void changeItemCodeInForms(String itemCode, Object formLayout) {
		if (m_isFormClose) {
			return;
		}

		if (this != formLayout) {
			m_oControlMngr.changeItemCodeInForms(itemCode);
		}
		int count = m_arrChildFormMngr.size();
		for (int i = 0; i < count; i++) {
			MVFormManager item = m_arrChildFormMngr.get(i);
			item.changeItemCodeInForms(itemCode, formLayout);
		}
	}

	/**
	 * Same exclusion rule as changeItemCodeInForms; OnLinkData fires on every other open form in
	 * the subtree.
	 */
	public void onLinkData(String szLinkInfo, String szLinkData, Object formLayout) {
		if (m_isFormClose) return; 

		if (this != formLayout) { 
			fireEvent("Form", "OnLinkData",  "SS", String.format("<<%s>><<%s>>", szLinkInfo, szLinkData));
		}

		if (m_arrChildFormMngr == null) return;

		int count = m_arrChildFormMngr.size();
		for (int i = 0; i < count; i++) 
		{
			MVFormManager item = m_arrChildFormMngr.get(i);
			item.onLinkData(szLinkInfo, szLinkData, formLayout);
		}
	}

	public boolean onBackPressed(boolean bTwo) 
	{ 
		return false; 
	}

	public void onCommonDialogReturn(String param1, String param2, String param3) 
	{
		fireEvent("Form", "OnCommonDialogReturn", "SSS",String.format("<<%s>><<%s>><<%s>>",param1,param2,param3)); 
	}

	public void openCommonDialog(String param1, String param2, String param3) 
	{ 

	}

	public void postLinkData(String szLinkInfo, String szLinkData)
	{ 

	}

	public void animate(String param1, String param2, String param3, String param4, String param5) 
	{

	}

	protected int m_nWaitCursor = 0;
	protected boolean m_isWaitPost = false;

	public void addWaitCursor() 
	{ 

	}

	public void removeWaitCursor() 
	{ 

	}

	public boolean hideWaitCursor() 
	{ 
		return false; 
	}

	public void clearWaitCursor() 
	{ 

	}

	public void openScreen(String param1, String param2)
	{ 

	}

	public void openPopup(String szScreenNo, String szPopupName, String szLinkData) 
	{ 

	}

	public void openOverlapPopup(String param1, String param2, int param3, int param4) 
	{ 

	}

	public void openDialog(String param1, String param2, String param3) 
	{ 

	}

	public void openFramePopup(String param1, String param2, String param3) 
	{ 

	}

	public void closeAllOverlap() 
	{ 

	}

	public int checkCertPassword(String param1, String param2) 
	{
		return 0; 
	}

	public void showAlert(String param1, String param2) 
	{ 

	}

	public String getGwansimItem(int nIndex, String szKey) 
	{ 
		return ""; 
	}

	protected int m_nCurIntrIdx = 0;
	/**
	 * Moves a circular index. With arrDataCount 3, nCode 1 takes 2 to 0, and any other code takes
	 * 0 to 2; an index above range also wraps forward to 0.
	 */
	protected void autoCurrentIntrIndex(int nCode, int arrDataCount) 
	{ 
		if (nCode == 1) 
		{ 
			m_nCurIntrIdx++;
			if (m_nCurIntrIdx >= arrDataCount) 
				m_nCurIntrIdx = 0; 
		} 
		else 
		{ 
			if (m_nCurIntrIdx <= 0) 
				m_nCurIntrIdx = arrDataCount; 

			m_nCurIntrIdx--;
		} 
	}

	public void RequestCertCommand(String param1, String param2, String param3)
	{

	}

	public void openPopOver(String param1, String param2, String param3, String param4, String param5) 
	{
	}

	/**
	 * x and y are screen coordinates. Local controls are checked first, then each visible child
	 * whose on-screen bounds contain the point, and the first true result wins.
	 */
	public boolean checkHorzScrollClick(int x, int y)
	{
		if (m_oControlMngr.checkHorzScrollClick(x, y)) 
			return true;

		int nCount = m_arrChildFormMngr.size();
		View view;
		int[] loc = new int[2];
		Rect rtRect;
		for (int i = 0; i < nCount; i++) 
		{             
			MVFormManager form = m_arrChildFormMngr.get(i);
			view = form.getFormLayout();        
			if (view != null && view.getVisibility() == View.VISIBLE) 
			{         
				view.getLocationOnScreen(loc);  

				rtRect = new Rect(loc[0], loc[1], loc[0]+view.getWidth(), loc[1]+view.getHeight());  

				// Strict comparisons, so a point exactly on a child's edge is not passed to that
				// child.
				if (x > rtRect.left && x < rtRect.right && y > rtRect.top && y < rtRect.bottom) 
				{  
					if (form.checkHorzScrollClick(x, y)) 
						return true;        

				}       
			}     

		}        
		return false;
	}


	/**
	 * No-op here; every event raised in this class reaches scripts only through an override.
	 */
	@Override
	public void fireEvent(String objName, String evtName, String evtInfo, String param) { }
	/**
	 * Registers a control with the script object under the given ID and name; deleteScriptControl
	 * removes it by name.
	 */
	public void addScriptControl(int scriptID, String ctrlName, Object ctrl) 
	{ 
		m_oScriptObj.addExtObject(scriptID, ctrlName, ctrl); 
	}

	public void deleteScriptControl(String ctrlName) 
	{ 
		m_oScriptObj.deleteExtObject(ctrlName); 
	}

	public ICtlBase getItemCodeCtl() { return null; }

	protected String m_sBorderColor = null;

	public ICtlBase getControlObject(String value) { return m_oControlMngr.getCtlObject(value); }

	protected int m_nTranRQCount = 0;

	/**
	 * Always reports the top form's counter, whatever form is asked.
	 */
	public int getTranReqCount() { 
		MVFormManager top = getTopMVFormManager();
		return top.m_nTranRQCount; 
	}   

	public void setTranReqCount(int n) {

	}         

	/**
	 * Current epoch time in milliseconds as a decimal string.
	 */
	public String getCurrTimeMillis() {
		long now = System.currentTimeMillis();
		return String.format("%d", now);
	}

	// Finds the child form whose name prefixes "formName.ctlName"; the remaining control name is kept in m_sTempRemainCtlName
	public MVFormManager getFindChildManager(String ctlName)
	{		
		// The first matching child in list order wins. For example, child "sub" with "sub.btn"
		// gives "btn", while "subX.btn" fails because the character after "sub" is not '.'.
		int nCount = m_arrChildFormMngr.size();		
		if(nCount==0) return null;

		String sFormName;		
		MVFormManager pChild;		
		for(int i = 0 ; i < nCount ; i++)		
		{					
			pChild = m_arrChildFormMngr.get(i);			
			sFormName = pChild.getFormName();			

			if(sFormName != null) 
			{
				int nLength = sFormName.length();				

				if(ctlName.length() > nLength) 
				{
					// The length check above guarantees that charAt(nLength) is in range.
					if(ctlName.startsWith(sFormName) && (ctlName.charAt(nLength) == '.')) 
					{						
						m_sTempRemainCtlName = ctlName.substring(nLength+1);						
						return pChild;					
					}				
				}			
			}		
		}		
		return null;	
	}

	//class for Timer
	public class CTimerItem {

		/**
		 * Each CTimerItem owns a separate Timer thread.
		 */
		private int m_nTimerID;
		private int m_nInterval;
		private Timer m_Timer;
		private CTimerItemTask m_TimerTask;

		public CTimerItem(int TimerID ,Double Interval)
		{
			m_nTimerID = TimerID;
			// Seconds to milliseconds, truncated: 1.2345 becomes 1234.
			m_nInterval = (int)(Interval * 1000);
			m_Timer = new Timer();

			m_TimerTask = new CTimerItemTask(TimerID);			

		}

		/**
		 * The delay before the first tick equals the period; Start may be called only once per
		 * item.
		 */
		public void Start()
		{
			m_Timer.schedule(m_TimerTask, m_nInterval,m_nInterval);
		}

		/**
		 * Safe to call twice; the null check makes the second call a no-op.
		 */
		public void Stop()
		{
			if(m_Timer !=null)
			{
				m_Timer.cancel();
				m_Timer =null;
				m_TimerTask.cancel();
				m_TimerTask = null;
			}
		}

	}

	//class for CTimerItemTask
	public class CTimerItemTask extends TimerTask
	{

		/**
		 * The timer ID reported back through OnTimerEvent.
		 */
		private int m_nTimerID;

		public CTimerItemTask(int TimerID)
		{
			m_nTimerID = TimerID;
		}

		/**
		 * Runs on the item's Timer thread and hops to the UI thread for the script event.
		 */
		@Override
		public void run() {

			// Reads the field once, because destroy may null it concurrently; after destroy, ticks
			// are dropped.
			Activity oActivity = m_oActivity;
			if(oActivity!=null){
				oActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						OnTimerEvent(m_nTimerID);
					}
				});	
			}
		}

	}
}
