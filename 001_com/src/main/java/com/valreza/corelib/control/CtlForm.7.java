package com.valreza.corelib.control;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileChooserHelper;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.NetFunnelManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SoundUtil;
import com.valreza.corelib.util.SpeechUtil;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.message.MsgUtil;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.lcmctl.LCCReflect;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtlForm extends MVCtlForm implements ICtlBase {

     private static final String EMPTY = "";
     private boolean enabled = true;

     // STT
     private SpeechUtil speechUtil = null;

     private boolean flagC = false;
     private HashMap<String, CameraPicture> cameraPictures = new HashMap<>();
     private Handler handler;
     private final int pictureLimit;

     public void downloadFileEx(final boolean bShowDlg, final boolean bForward,
             String tabTitle, String strURL, String strMethod,
             String strFileName,
             String strPostData) {

          if (!"".equals(strPostData)) {
               new AsyncHttpClient().requestURLPage(strURL, strMethod, tabTitle,
                       bShowDlg, bForward, strFileName,
                       strPostData, new AsyncHttpResponseListener() {

                            @Override
                            public void receive(AsyncHttpResponseEvent event) {
                            }

                            @Override
                            public void onHttpPageResponse(String strId,
                                    int nErrCode, String strUrl, String strData,
                                    String strFileName) {
                                 FormManager engine = getFormManager();
                                 if (engine == null || engine.isClosed()) {
                                      return;
                                 }
                                 if (nErrCode < 0) {
                                      MsgUtil.sendMessage(handler, 4, CustomerType.decodeText(""));
                                 } else {
                                      OutputStream outputStream;
                                      strFileName = "" + strFileName.replaceAll(
                                           CustomerType.decodeText(""), HttpUrlConnection.unmaskString(""));
                                      outputStream = FileIOUtil
                                               .getInstance(getContext())
                                               .getOutputStreamFromSD(
                                                         strFileName);
                                      if (outputStream == null) {
                                           return;
                                      }
                                      try {
                                           outputStream.write(strData.getBytes(""));
                                           outputStream.flush();
                                           outputStream.close();
                                      } catch (Exception e) {
                                      }
                                      MsgUtil.sendMessage(handler, 3,
                                              strFileName);
                                 }
                            }
                       });
               this.addWaitCursor();
          } else {
               try {
                    JSONObject jObj = new JSONObject();
                    jObj.put(CustomerType.decodeText(""), bShowDlg);
                    jObj.put(SharedJsBridge.decodeString(""), bForward);
                    jObj.put(CustomerType.decodeText(""), tabTitle);
                    jObj.put(SharedJsBridge.decodeString(""), strURL);
                    jObj.put(CustomerType.decodeText(""), strMethod);
                    jObj.put(SharedJsBridge.decodeString(""), strFileName);
                    Util.getMainActivity().openPdfViewer(mFormMngr.getActivity(),
                           1, jObj.toString(), "",
                           this.getFormManager());
               } catch (JSONException e) {
                    e.printStackTrace();
               }
          }
     }

     public int convertSize(int dimen, int nType, int nWidthHeight) {
          if (nType == 0) {
               if (nWidthHeight == 0)
                    Util.getY(dimen);
               else if (nWidthHeight == 1)
                    Util.getUY(dimen);
               return dimen;
          }
          if (nType == 1) {
               if (nWidthHeight == 0)
                    Util.getX(dimen);
               else if (nWidthHeight == 1)
                    Util.getUX(dimen);
               return dimen;
          }
          return dimen;
     }

     public String getformattedaccountno(String accno, String pwd) {
          String accountno = ConfigUtil.getformattedaccountno(accno, pwd);
          return accountno != null ? accountno : "";
     }

     public void setRecentAccount(String accountNo) {
          AccountInfo accInfo = AccntManager.getInstance().getAccount(
                  accountNo);
          if (accInfo != null) {
               AccountInfo.setRecentAccount(accInfo);
               AccountInfo.addAccountHistory(accInfo);
          }
     }

     public String commonCommand(String type, String index, String data) {

          // 최근 조회한 화면 Index 목록
          if (type.equals(CustomerType.decodeText(""))) {
               return String.format(SharedJsBridge
                       .decodeString(""), MenuManager.getInstance()
                       .getSearchHistoryNumber());
          }
          // 최근 조회한 화면
          else if (type.equals(CustomerType.decodeText(""))) {

               if (Util.isDigit(index))
               {
                    MainMenuItem item = MenuManager.getInstance()
                            .findSearchHistoryItem(Integer.parseInt(index));
                    if (item != null)
                    {
                         return String.format(SharedJsBridge.decodeString(""), 
                        		 item.m_strScreenName, item.m_strScreenNo);
                    }
               }
               return "";
          }
          // 최근 조회한 화면 삭제
          else if (type.equals(CustomerType.decodeText(""))) {
               if (Util.isDigit(index)) {
                    MenuManager.getInstance().deleteSearchHistory(Integer.parseInt(index));
               }
          }
          // 최근 조회한 화면 전체 삭제
          else if (type.equals(SharedJsBridge
                  .decodeString(""))) {

               MenuManager.getInstance().clearSearchHistory();
          }
          // 최근 조회한 화면 추가
          else if (type.equals(CustomerType.decodeText(""))) {
               if (!Util.isEmptyString(data)) {
                    MenuManager.getInstance().addSearchHistory(data);
               }
          }
          else if (type.equals(SharedJsBridge.decodeString(""))) {
               Util.getIMainView().sendMessage(1003,
                       "".equals(index) ? 1 : 0, 0);
          }
          // NetFunnel 체크
          else if (type.equals(CustomerType.decodeText(""))) {
               String[] dataArr = data.split(SharedJsBridge.decodeString(""));
               if (dataArr.length >= 2) {
                    return NetFunnelManager.INSTANCE.netFunnelCommand(index,
                            dataArr[0], dataArr[1],
                            (FormManager) mFormMngr);

               }
          }
          else if (type.equals(CustomerType.decodeText(""))) {
               Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), "", "", ""); 
          }


          return "";
     }

     /**
      * 사진 명령 처리. 사진 선택 후 key로 저장, key에 해당하는 사진 제거("ALL"이면 전체 제거),
      * 저장된 사진의 chunk, 용량, SHA-256 해시, chunk 개수 조회
      * @param command
      *               명령
      * @param key
      *               CameraPicture key
      * @param value
      *               명령 데이터
      * @return 조회 결과, 없으면 빈 문자열
      */
     public String cameraCommand(String command, String key, String value) {
          String result = "";

          if (TextUtils.isEmpty(command))
               return result;

          if (TextUtils.isEmpty(key))
               return result;

          // picture capture
          if ("".equals(command)) {
               if (TextUtils.isEmpty(value))
                    return result;
               String[] dataArr = value.split("");
               if (dataArr.length > 3) {
                    int type = Util.isDigit(dataArr[0]) ? Integer
                            .parseInt(dataArr[0]) : 0;
                    int fileMaxLength = Util.isDigit(dataArr[1]) ? Integer
                            .parseInt(dataArr[1]) : 0;
                    int chunkSize = Util.isDigit(dataArr[2]) ? Integer
                            .parseInt(dataArr[2]) : 0;
                    int maxLength = Util.isDigit(dataArr[3]) ? Integer
                            .parseInt(dataArr[3]) : 0;
                    captureCameraPicture(key, type, fileMaxLength, chunkSize,
                            maxLength);
               }
          }
          // key값에 해당하는 picture 제거
          else if ("".equals(command)) {
               if (cameraPictures == null)
                    return result;
               if ("ALL".equals(key.toUpperCase()))
                    cameraPictures.clear();
               else
                    cameraPictures.remove(key);
          }
          // chunk 값 받아오기
          else {
               if (cameraPictures == null || !cameraPictures.containsKey(key))
                    return result;
               CameraPicture cameraPicture = cameraPictures.get(key);
               // chunk 조회
               if ("".equals(command)) {
                    if (Util.isDigit(value)) {
                         int index = Integer.parseInt(value);
                         if (cameraPicture.chunks != null
                                 && cameraPicture.chunks.size() > index)
                              result = DecryptData(cameraPicture.chunks.get(index));
                    }
               }
               // pciture 사이즈
               else if ("".equals(command)) {
                    if (Util.isDigit(cameraPicture.byteLength)) {
                         result = cameraPicture.byteLength;
                    }
               }
               // hash code
               else if ("".equals(command)) {
                    if (!TextUtils.isEmpty(cameraPicture.pictureName)) {
                         result = cameraPicture.pictureName;
                    }
               }
               // chunk total
               else if ("".equals(command)) {
                    if (Util.isDigit(cameraPicture.chunkCount)) {
                         result = cameraPicture.chunkCount;
                    }
               }
          }

          return result;
     }

     public String generateUUID() {
          return UUID.randomUUID().toString();
     }

     /**
      * @param key
      *               저장할 [key] 값
      * @param type
      *               파일 선택 유형
      * @param fileMaxLength
      *               최대 파일 크기
      * @param chunkSize
      *               암호화 하기 위해서 나눌 청크 사이즈 (0 이하이면 나누지 않음)
      * @param maxLength
      *               최대 크기
      */
     private void captureCameraPicture(final String key, int type,
             int fileMaxLength, final int chunkSize, int maxLength) {
          FileChooserHelper.Options options = new FileChooserHelper.Options();
          options.fileMaxLength = fileMaxLength;
          options.maxLength = maxLength;
          final FileChooserHelper fch = new FileChooserHelper(Util
                  .getMainActivity());
          fch.setOptions(options);
          fch.open(type, new FileChooserHelper.Callback() {

               @Override
               public void onFileChooserResult(boolean open, byte[] data) {
                    if (mFormMngr == null)
                         return;
                    String dataType = "";
                    if (open) {
                         dataType = "";
                         String byteData = Base64.encodeToString(data,
                                 Base64.DEFAULT);
                         byteData = byteData.replaceAll(InterestFieldData.unscrambleString(""), "");
                         int chunkTotal = 1;
                         ArrayList<String> encryptChunk = new ArrayList<>();
                         if (chunkSize > 0) {
                              chunkTotal = byteData.length() / chunkSize
                                         + (byteData.length() % chunkSize > 0 ? 1 : 0);
                              for (int chunkIndex = 0; chunkIndex < chunkTotal; chunkIndex++) {
                                   int start = chunkIndex * chunkSize;
                                   int length = chunkSize;
                                   if (chunkIndex == chunkTotal - 1 && byteData.length() % chunkSize > 0) {
                                        length = byteData.length() % chunkSize;
                                   }
                                   String chunk = byteData.substring(start, length + start);
                                   chunk = EncryptData(chunk);
                                   encryptChunk.add(chunk);
                              }
                         } else {
                              encryptChunk.add(EncryptData(byteData));
                         }
                         CameraPicture cameraPicture = new CameraPicture();
                         cameraPicture.chunks = encryptChunk;// 암호화된 base64 사진파일 chunk
                         cameraPicture.byteLength = String.valueOf(data.length); // 사진파일 크기
                         cameraPicture.pictureName = String.valueOf(StringUtil.encryptSHA256Hex(data)); // sha256
                         cameraPicture.chunkCount = String.valueOf(chunkTotal); // chunk 개수
                         cameraPictures.put(key, cameraPicture);
                    }
                    mFormMngr.fireEvent(m_sName,
                            XmlTreeWalker.restoreString(""),
                            InterestFieldData.unscrambleString(""),
                            String.format(XmlTreeWalker.restoreString(""),
                                    key, dataType));
               }
          });
     }

     public String regexp(String string, String pattern) {
          // 패턴을 적용한다.
          Pattern p = Pattern.compile(pattern);
          Matcher m = p.matcher(string);
          int index = 0;
          String results = "";
          while (m.find()) {
               results += String.format(CustomerType.decodeText(""),
                        (index == 0 ? "" : ""), m.start(), m.end() - m.start());
               index++;
          }
          return results;
     }

     public String stringUtil(String type, String string, String value) {
          if (Util.isEmptyString(type))
               return "";

          if (Util.isEmptyString(string))
               return "";

          String results = "";
          if ("".equals(type)) {
               results = String.format(SharedJsBridge
                       .decodeString(""), string.length());
          } else if ("".equals(type)) {
               if (Util.isDigit(value)) {
                    int length = Integer.parseInt(value);
                    length = length > string.length() ? string.length() : length;
                    results = string.substring(0, length);
               }
          }

          return results;
     }

     public boolean checkImage(String imgName) {

          if (Util.isEmptyString(imgName))
               return false;

          String path = FileIOUtil.getInstance(getContext()).getImageFilePath(imgName);

          return !Util.isEmptyString(path);
     }

     public String encryptSHA256(String message, String charset, String encodingString) {
          if (Util.isEmptyString(message))
               return "";

          byte[] digest = null;
          String ret = "";

          try {
               if (charset.length() > 0)
               {
                    digest = StringUtil.encryptHash(CustomerType.decodeText(""), message.getBytes(charset));
               }
               else
               {
                    digest = StringUtil.encryptHash(CustomerType.decodeText(""), message.getBytes());
               }
          } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
          }

          if (digest != null)
          {
               if (encodingString.equalsIgnoreCase(SharedJsBridge.decodeString(""))) 
                    ret = Base64.encodeToString(digest, Base64.URL_SAFE);
               else
                    ret = StringUtil.bytesToHexString(digest);
          }
          
          return ret;
     }

     public String decryptAESWithKeyStr(String mesage, String keyStr)
     {
          return Util.getAESDecodeText(mesage, "", 16, keyStr, CustomerType.decodeText(""), false);
     }

     public void showQuickMenu(boolean show)
     {
          Util.getIMainView().sendMessage(1002, show ? 1 : 0, 0);
     }

     public void setSwipeList(String strName, String strData)
     {
          FormManager engine = Util.getIMainView().getMainFormManger(); 
          if (engine != null)
          {
               engine.setSwipeList(strName, strData);
          }
     }

     public String getSearchMenu(String strKey)
     {
          HashSet<String> sameSet = new HashSet<>();
          ArrayList<MainMenuItem> itemList = new ArrayList<>();
          ArrayList<MainMenuItem> tempList = MenuManager.getInstance().getNomaTypeMenuList();
          for (MainMenuItem item : tempList)
          {
               if (item.m_nScreenView == 0 && !item.m_isPopup)
                    continue;
               else if (sameSet.contains(item.m_strScreenNo))
                    continue;
               else if (Util.isEmptyString(item.m_strScreenName))
                    continue;

               itemList.add(item);
               sameSet.add(item.m_strScreenNo);
          }

          JSONArray jsonArr = new JSONArray();
          try {

               ArrayList<MenuManager.SearchItem> searchList = MenuManager.getInstance().search(itemList, strKey);

               int i = 0, size = searchList.size();
               MenuManager.SearchItem s_item;
               while (i < size)
               {
                    s_item = searchList.get(i);

                    JSONObject json = new JSONObject();
                    json.put(SharedJsBridge.decodeString(""), s_item.item.m_strScreenNo);
                    json.put(CustomerType.decodeText(""), s_item.item.m_strScreenName);
                    
                    if (s_item.keywords != null)
                    {
                         JSONArray jsonWordArr = new JSONArray();
                         for (String word : s_item.keywords)
                         {
                              jsonWordArr.put(word);
                         }

                         json.put(SharedJsBridge.decodeString(""), jsonWordArr);
                    }

                    jsonArr.put(json);
                    
                    i++;
               }
          } catch (JSONException e) {
               e.printStackTrace();
          }

          return String.format(CustomerType.decodeText(""), jsonArr.toString());
     }

     public void dataShare(String strName, int nType)
     {
          switch (nType) {
          case 2:
               {
                    if (Util.isEmptyString(strName))
                         return;

                    saveDownloadedFile(strName);
               }
               break;
          default:
               break;
          }
     }

     public boolean appPushCheck()
     {
          return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
     }

     public void appSettingMove()
     {
          Intent intent = new Intent();
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               intent.setAction(SharedJsBridge.decodeString(""));
               intent.putExtra(CustomerType.decodeText(""), mFormMngr.getActivity().getPackageName());
          } else {
               intent.setAction(SharedJsBridge.decodeString(""));
               intent.putExtra(CustomerType.decodeText(""), mFormMngr.getActivity().getPackageName());
               intent.putExtra(SharedJsBridge.decodeString(""), mFormMngr.getActivity().getApplicationInfo().uid);
          }
          mFormMngr.getActivity().startActivity(intent);
     }

     public String getScreenCid()
     {
          return mFormMngr != null ? mFormMngr.getScreenCid() : "";
     }

     public String getCurrentTheme()
     {
          return ResourceManager.getTheme();
     }

     public boolean canDrawOverlays() {
          return Settings.canDrawOverlays(getContext());
     }

     public String getWorldFutureExchangeList(String family) {
          JSONArray jsonArray = new JSONArray();
          ArrayList<String> list = ItemMaster.getInstance(getContext()).getWorldFutureExchangeList(family);
          if(list != null) {
               for (String exchange : list) {
                    jsonArray.put(exchange);
               }
          }
          return LCCReflect.object2String(jsonArray);
     }

     public void runUrlAudio(String fileName, String url) {
         Util.getIMainView().sendMessage("", url, fileName);
     }

     public boolean isPlayAudio() {
          SoundUtil soundUtil = Util.getMainActivity().getSoundUtil();
          if(soundUtil == null) return false;
          
          return soundUtil.isMediaPlaying();
     }

     public boolean speechListen(boolean isDown) {
          if (speechUtil == null) {
               speechUtil = new SpeechUtil(getContext(), mFormMngr);
          }
          if (isDown) {
               speechUtil.listenBegin();
          } else {
               speechUtil.listenEnd();
          }
          return true;
     }

     public String getInnerFormName() {
          return mFormMngr.getFormName();
     }

     private String joinItemCodes(ArrayList<ItemData> itemCodeList, String bm)
     {
          int i = 0, count = itemCodeList.size();
          String out = "";
          String code = "";
          for (; i < count; i++)
          {
               ItemData item = itemCodeList.get(i);

               // 국내
               if ("".equalsIgnoreCase(bm) && item.m_isGlb) 
                    continue;
               // 국외
               else if ("".equalsIgnoreCase(bm) && !item.m_isGlb)
                    continue; 

               code = String.format(SharedJsBridge.decodeString(""), item.m_market.toString(), item.getCode());
               out = String.format(CustomerType.decodeText(""), out, code, (i < count - 1?"":""));
          }
          return out;
     }

     class CameraPicture {
          ArrayList<String> chunks = new ArrayList<>();
          String pictureName;
          String byteLength;
          String chunkCount;
     }
}
