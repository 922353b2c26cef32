/*
 * A grid item that carries one MissionInfo along with the offsets it inherits.
 */
package tv.fun.orange.growth.list.item;

import tv.fun.orange.growth.mission.MissionInfo;

public class MissionItem extends OffsetItem {
    private MissionInfo missionInfo;

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public void setMissionInfo(MissionInfo missionInfo) {
        this.missionInfo = missionInfo;
    }
}
