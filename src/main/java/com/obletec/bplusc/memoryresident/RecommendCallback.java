package com.obletec.bplusc.memoryresident;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.IRemoteCallBack;

import org.json.JSONObject;

/**
 * remote callback , especially for message recommending service
 * 
 *
 */
class RecommendCallback extends IRemoteCallBack.Stub {
  final RemoteServiceConnection owner;
  /**
   * constructor
   * @param owner
   */
  RecommendCallback(RemoteServiceConnection owner) {
      this.owner = owner;
  }
  
  /* (non-Javadoc)
   * @see com.renvilia.reader.qljx.httpservice.aidl.IRemoteCallBack#onResult(com.renvilia.reader.qljx.httpservice.aidl.BlockParcel, java.lang.String)
   */
  @Override
  public void onResult(BlockParcel block, String resultCode) {
      Logger.info(owner.logTag, "getRecommendMsgList callBack : " + resultCode);
      if("0".equals(resultCode)){
          String jsonString = block.getContent( );
          Logger.info(owner.logTag, "jsonString : " + jsonString);
          JSONObject jsonOb = owner.parser.selectRecommend(
              owner.context, jsonString,false);
          if (null == jsonOb){
             jsonOb = owner.parser.selectRecommend(owner.context, jsonString,true);
          }
          if (null != jsonOb)
          {     
              
              if(owner.notifier == null)
              {
                  owner.notifier = new NotificationHelper(owner.context);
              }
              owner.notifier.showPushNotice(jsonOb);
          } 
      }
  }
}
