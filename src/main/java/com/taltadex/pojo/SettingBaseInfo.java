/*
 * Holds the app's base settings: named parameters, experience and VIP levels, recharge presets,
 * login prizes, tasks with their items, and permission rules, with lookups by code, name or level
 * id. Each lookup scans its list in order and returns the first match. The object-returning
 * lookups give null when the list is null or nothing matches, while expLevelName gives an empty
 * string. TaskItem is also a row of the U_TASK_ITEM table and can derive a hash key from its
 * stored fields.
 */
package com.taltadex.pojo;

import com.taltadex.sqlite3.NoColumn;
import com.taltadex.sqlite3.SQLiteModel;
import com.taltadex.util.HashUtil;

import java.util.Date;
import java.util.List;

/**
 * [设置基础数据]
 */
public class SettingBaseInfo extends V5Model {

    public List<Para> paras;
    public List<ExpLevel> expLevels;
    public Date updateTime;
    public List<VipLevel> vipLevels;
    public List<RechargePreset> rechargePresets;
    public List<LoginPrize> loginPrizes;
    public List<Task> tasks;

    public List<RightSetting> right_setting;
    
    /**
     * Para, RightSetting, ExpLevel and LoginPrize are inner classes, so creating one needs an
     * enclosing SettingBaseInfo instance; VipLevel, RechargePreset, Task and TaskItem are static
     * and can be built on their own.
     */
    public class Para extends V5Model {

        public String name;
        public String value;
        public String description;

    }

    public class RightSetting extends V5Model{

        /**权限编码 */
        public String code;
        public int Id;
        public int lowerLimit_expid;
        public int lowerLimit_vipid;
    }

    public class ExpLevel extends V5Model {
        /*等级ID */
        public int levelId;
        /*等级名称 */
        public String levelName;
        /*任务经验值倍数 */
        public int taskExpMultiple;
        /*签到，任务类型，积分金币倍数 */
        public int taskPrizeMultiple;
    }

    public static class VipLevel extends V5Model {
        /*VIP等级ID */
        public int levelId;
        /*VIP等级名称 */
        public String levelName;
        /*充值起始金额-元 */
        public float startMoney;
        /*充值结束金额-元 */
        public float endMoney;
        /*签到，任务类型，积分金币倍数 */
        public int taskPrizeMultiple;
        /*签到，任务类型，经验值倍数 */
        public int taskExpMultiple;
        /*登录金币倍数 */
        public int loginPrizeMultiple;
    }

    public static class RechargePreset extends V5Model {
        /*主键ID */
        public int Id;
        /*金额-元 */
        public String money;
        /*多少金币 */
        public int coins;
        /*赠送比例 */
        public float giveRatio;
        /*首充倍数 */
        public int firstMultiple;
        /*序号 */
        public int seqNo;
        /*支付渠道 */
        public String paymentMode;
        /*支付代码 */
        public String paycode;
    }

    public class LoginPrize extends V5Model {
        /*第几天 */
        public int day;
        /*图片地址 */
        public String imgUrl;
        /*奖励道具或彩金 */
        public V5Prize prize;
        /*奖励数量 */
        public int prizeCount;
    }

    public static class Task extends V5Model {
        /*类型ID */
        public int typeId;
        /*类型名称 */
        public String typeName;
        /*图片地址 */
        public String imgUrl;

        public List<TaskItem> items;
    }

    /**
     * Only Id, typeId, _userId, _day and _Id2 lack the NoColumn mark, and exactly these five feed
     * createKey.
     */
    @com.taltadex.sqlite3.Table("U_TASK_ITEM")
    public static class TaskItem extends SQLiteModel {
        /*主键ID */
        public int Id;
        /*任务大类型Id 1任务点 2百场奖励 3情报,4签到 5热聊 6积分转换奖励 7等级任务奖励,8新手任务*/
        public int typeId;
        /*用户编码 */
        public int _userId;
        /*新手红包第几次 */
        public String _day;
        /*子任务ID,关联各自表主键ID*/
        public int _Id2;

        @NoColumn
        public String name;

        @NoColumn
        public V5Prize prize;
        /*完成获得奖励数量 */
        @NoColumn
        public int prizeCount;
        
        /**
         * Builds a query-style string from the five unmarked fields and hashes its bytes, in the
         * platform default charset, with HashUtil.digest, so items equal in those fields share a
         * key. Example: Id 5, typeId 4, _userId 9, _day "2" and _Id2 0 give
         * Id=5&typeId=4&_userId=9&_day=2&_Id2=0 before hashing; a null _day appears as null.
         */
        public String createKey() {
            String base = String.format("Id=%s&typeId=%s&_userId=%s&_day=%s&_Id2=%s",
                    Id, typeId, _userId, _day, _Id2);
            return HashUtil.digest(base.getBytes());
        }

        /*目标任务数量 */
        @NoColumn
        public int targetNum;
        /*未完成显示当前达成数量，完成显示单位 */
        @NoColumn
        public String unitName;
        /*当前达成任务数量 */
        @NoColumn
        public int _currentNum;
        /*排序 */
        @NoColumn
        public int _position;

        @NoColumn
        public int addExp;

        @NoColumn
        public V5Prize prize2;

        @NoColumn
        public int prizeCount2;

        @NoColumn
        public String _imgUrl;
        /*多层任务标题，后面引用子任务节点名称 */
        @NoColumn
        public String _typeName;

        @NoColumn
        public int affectByIntegral;

        @NoColumn
        public int affectByVip;
    }

    /**
     * code must not be null, since equals is called on it; a rule whose own code is null simply
     * never matches. The same holds for name in paraOf.
     */
    public RightSetting rightOf(String code) {
        if (right_setting != null) {
            for (RightSetting rightSetting : right_setting) {
                if (code.equals(rightSetting.code)) {
                    return rightSetting;
                }
            }
        }
        return null;
    }

    public Para paraOf(String name) {
        if (paras != null) {
            for (Para para : paras) {
                if (name.equals(para.name)) {
                    return para;
                }
            }
        }
        return null;
    }

    public VipLevel vipLevelOf(int vipLevelId) {
        if (vipLevels != null) {
            for (VipLevel element : vipLevels) {
                if (element.levelId == vipLevelId) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups, returns an empty string rather than null when no level matches or
     * expLevels is null, so the result can be shown directly.
     */
    public String expLevelName(int expLevelId) {
        String name = "";
        if (expLevels != null) {
            for (ExpLevel element : expLevels) {
                if (element.levelId == expLevelId) {
                    name = element.levelName;
                    break;
                }
            }
        }
        return name;
    }

}
