// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng.GroupEntity;

import java.util.Map;

public class GetGroupInfoListTask {
    public interface GetGroupInfoInBatchCallback {
        void gotResult(int status, String desc, Map<Long, GroupEntity> result);
    }

    public GetGroupInfoListTask(long uid, Map<Long, GroupEntity> groups, GetGroupInfoInBatchCallback callback, boolean a) { }

    public void execute() { }
}
