/*
 * Forwards a list of chat messages to one P2P or team session, one message at a time.
 * forwardMessage first checks team membership. forwardOneByOne then builds each forward message
 * with push text from getPushMsg, sends it, and starts the next send from that send's callback, so
 * messages go out in list order. After the last message's callback, the accumulated list goes to
 * ForwardCallback.forwardSucceed. checkIsToCurrent shows a forwarded message locally when it goes
 * to the source message's session.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发辅助类
 */
public class ForwardMessageHelper {



    public static void forwardMessage(final List<IMMessage> mOldMsgs,final String id,final SessionTypeEnum typeEnum,final ForwardCallback callback){

        // A team target must be known locally and still include the user. Otherwise forwardFail is
        // called and nothing is sent.
        if(typeEnum == SessionTypeEnum.Team) {
            Team team = NIMGroup.queryGroupInfo(id);
            if (team == null || (team != null && !team.isMyTeam())) {
                if (callback != null) {
                    callback.forwardFail("您已不在该群中，不能转发到此群");
                }
                return;
            }
        }

        final List<IMMessage> succeedList = new ArrayList<IMMessage>();

        // mOldMsgs must be non-empty, since position 0 is read at once. The later sends run from
        // SDK callbacks, so the event below can fire before they finish.
        forwardOneByOne(mOldMsgs,id,typeEnum,0,succeedList,callback);

        CustomEvent.getInstance().notifyForwardMsgSucceed();

    }

    private static void forwardOneByOne(final List<IMMessage> originList, final String identify, final SessionTypeEnum type,
                                        final int position, final List<IMMessage> succeedList,final ForwardCallback callback){


        // Each step forwards originList at position and attaches its push text. The false argument
        // sends it as a new message rather than a resend.
        final IMMessage message = MessageBuilder.createForwardMessage(originList.get(position),identify, type);

        String pushContent = getPushMsg(originList.get(position),identify,type);
        message.setPushContent(pushContent);

        DebugUtil.print_e("-----begin position-" + position);

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                succeedList.add(message);


                // The recursion continues while position+1 is in range. After the last message,
                // the callback receives succeedList.
                if((position + 1) <originList.size()){
                    DebugUtil.print_e("-----succeed position-" + position);

                    forwardOneByOne(originList,identify,type,position+1,succeedList,callback);

                }else{
                    if(callback != null){
                        DebugUtil.print_e("-----succeed all-");

                        callback.forwardSucceed(succeedList);
                    }
                }

            }

            @Override
            public void onFailed(int i) {

                succeedList.add(message);


                if((position + 1) <originList.size()){
                    DebugUtil.print_e("-----failed position-" + position);

                    forwardOneByOne(originList,identify,type,position+1,succeedList,callback);
                }else{
                    if(callback != null){
                        callback.forwardSucceed(succeedList);
                    }
                }
            }

            @Override
            public void onException(Throwable throwable) {
                succeedList.add(message);

                if((position + 1) <originList.size()){
                    DebugUtil.print_e("-----onException position-" + position);

                    forwardOneByOne(originList,identify,type,position+1,succeedList,callback);
                }else{
                    if(callback != null){
                        callback.forwardSucceed(succeedList);
                    }
                }

            }
        });
        // Runs as soon as the send is issued, without waiting for its callback.
        checkIsToCurrent(originList.get(position),message);
    }


    public static  String getPushMsg(IMMessage oldMsg,String id,SessionTypeEnum typeEnum){

        // Yields "nick:content", for example "Name(Team):[图片]" for an image forwarded to a team.
        // For session types other than P2P or Team, the nick part becomes the text null.
        String pushTitle = String.format("%s:%s",getPushNick(id,typeEnum),getPushContent(oldMsg));

        return pushTitle;
    }

    public static String getPushNick(String id, SessionTypeEnum typeEnum){
        String pushNick = null;
        if (typeEnum == SessionTypeEnum.P2P) {
            pushNick = WiseApplication.getUserName();
        } else if(typeEnum == SessionTypeEnum.Team){
            // Uses the locally cached team. If it is not found, the name is empty, giving
            // "Name()".
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            String teamName = "";
            if (team != null){
                teamName = team.getName();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(WiseApplication.getUserName());
            sb.append("(");
            sb.append(teamName);
            sb.append(")");
            pushNick = sb.toString();
        }
        return pushNick;
    }


    public static String getPushContent(IMMessage message){
        String pushContent = null;
        // Only text messages expose their body. The other listed types map to fixed placeholders,
        // and any other type gives unknown.
        switch (message.getMsgType()) {
            case text:
                pushContent = message.getContent();
                break;
            case image:
                pushContent = "[图片]";
                break;
            case audio:
                pushContent = "[语音消息]";
                break;
            case location:
                pushContent = "[地理位置]";
                break;
            case video:
                pushContent = "[视频]";
                break;
            case file:
                pushContent = "[文件]";
                break;
            default:
                pushContent = "unknown";
                break;
        }
        return pushContent;
    }

    public static void checkIsToCurrent(IMMessage oldMsg,IMMessage newMsg){
        // Compares the session ids of the source and the forward. When they match, the forward is
        // posted to MessageReceiveEvent as a local new message.
        if(oldMsg.getSessionId().equals(newMsg.getSessionId())){
            MessageReceiveEvent.getInstance().localNewMessage(newMsg);
        }
    }


    public interface ForwardCallback{
        void forwardSucceed(List<IMMessage> newMsgs);

        void forwardFail(String message);
    }

}
