/*
 * Asks MyInfoLoader for a user's profile and reports through CheckResponse whether that user is
 * deleted or disabled. The answer arrives in the loader's callback, not when checkUserIsForbid
 * returns.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.api.common.MyInfoLoader;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

import java.util.Map;

public class CheckUserForbidHelper {

    public interface CheckResponse{
        void checkResult(boolean isForbid);
    }

    public static void checkUserIsForbid(Context context,String fromId,CheckResponse checkResponse){
        MyInfoLoader.getPersonInfo(context, fromId, new MyInfoLoader.PersonInter() {
            @Override
            public void personInfo(DynamicListViewJsonEntity entity) {

                if(entity != null && entity.getData()!=null && entity.getData().size()>0){
                    Map<String,String> personInfo = (Map) entity.getData().get(0);
                    // Only the first data entry counts. Any value other than "0" for isDeleted or
                    // isDisabled means forbidden. If either key is missing, or data is null or
                    // empty, the result is false. A null checkResponse gets no call.
                    if(personInfo != null && personInfo.containsKey("isDeleted") && personInfo.containsKey("isDisabled")){

                        boolean isDeleted = personInfo.get("isDeleted").equals("0")?false:true;
                        int isDisabled = personInfo.get("isDisabled").equals("0")?0:1;

                        if(checkResponse!=null && (isDeleted||isDisabled != 0)){
                            checkResponse.checkResult(true);
                            return;
                        }
                    }
                    if(checkResponse!=null){
                        checkResponse.checkResult(false);

                    }
                }else{
                    if(checkResponse!=null){
                        checkResponse.checkResult(false);

                    }
                }
            }
        });
    }

}
