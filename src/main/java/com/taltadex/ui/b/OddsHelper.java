/*
 * Prepares odds, big-order ranking and guess-record data for display by matching each item's sport
 * id and odds type id against a fixed static table. The table is filled once in a static block and
 * only read afterwards. It decides which (sport, type) pairs are kept, and each entry's position
 * sets the display order. Items whose pair is missing are removed in place from the caller's
 * lists. Each public formatter first filters, then copies the table title and writes labels chosen
 * by type id; formatOddsInfo also reorders odds lists and their options.
 */
package com.taltadex.ui.b;

import android.text.TextUtils;

import com.taltadex.app.AppHelper;
import com.taltadex.pojo.GuessRecord;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.V5MatchBigOrderRanking;
import com.taltadex.pojo.V5MatchRankingInfo;
import com.taltadex.pojo.V5OddsBeforeGame;
import com.taltadex.pojo.V5OddsInfo;
import com.taltadex.pojo.V5OddsOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OddsHelper {

    /**
     * Table row pairing a sport id and a type id with the text copied onto matching items; the
     * fields are public, but the shown code sets them only in the constructor.
     */
    private static class OddsType {
        public int sportId;
        public int typeId;
        /**
         * Copied to items as their title; for types 25 and 27 the formatters replace it with text
         * built from ovalue.
         */
        public String name;
        /**
         * Copied only onto odds items as _description; the ranking and guess-record formatters
         * never read it.
         */
        public String description;
        public OddsType(int sportId, int typeId, String name, String description) {
            this.sportId = sportId;
            this.typeId = typeId;
            this.name = name;
            this.description = description;
        }
    }

    // Supported odds types per sport; list order is also the display order
    private final static ArrayList<OddsType> oddsTypes = new ArrayList<OddsType>();
    static {
        // Sport 2 rows occupy indices 0 to 18, so indexOfType(2, 31) is 0 and indexOfType(2, 1) is
        // 1; moving a row changes the display order of every type after it.
        oddsTypes.add(new OddsType(2, 31, "", "哪支球队先开球"));
        oddsTypes.add(new OddsType(2, 1, "", "90分钟内（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(2, 21, "", "90分钟内（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(2, 32, "上半场让球胜负", "上半场（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(2, 2, "", "90分钟内（包含补时）的比赛结果"));
        oddsTypes.add(new OddsType(2, 28, "", "90分钟内（包含补时）的比赛结果"));
        oddsTypes.add(new OddsType(2, 33, "上半场胜平负", "上半场（包含补时）的比赛结果"));
        oddsTypes.add(new OddsType(2, 3, "", "90分钟内（包含补时）两队总进球数大小"));
        oddsTypes.add(new OddsType(2, 22, "", "90分钟内（包含补时）两队总进球数大小"));
        oddsTypes.add(new OddsType(2, 34, "上半场大小球", "上半场（包含补时）两队总进球数大小"));
        oddsTypes.add(new OddsType(2, 25, "", "下一个进球的球队"));
        oddsTypes.add(new OddsType(2, 4, "", "90分钟内（包含补时）两队总进球数"));
        oddsTypes.add(new OddsType(2, 24, "", "90分钟内（包含补时）两队总进球数"));
        oddsTypes.add(new OddsType(2, 30, "总角球数大小", "90分钟内（包含补时）两队总角球数大小"));
        oddsTypes.add(new OddsType(2, 35, "上半场角球大小球", "上半场（包含补时）角球数大小"));
        oddsTypes.add(new OddsType(2, 29, "", "90分钟内（包含补时）有无红牌"));
        oddsTypes.add(new OddsType(2, 6, "", "90分钟内（包含补时）两队的比分"));
        oddsTypes.add(new OddsType(2, 23, "", "90分钟内（包含补时）两队的比分"));
        oddsTypes.add(new OddsType(2, 5, "", ""));

        // Sport 3 rows start at index 19, after the 19 sport-2 rows, so indexOfType(3, 36) is 19
        // and indexOfType(3, 1) is 20; a type id shared by both sports gets a separate position
        // for each.
        oddsTypes.add(new OddsType(3, 36, "", ""));
        oddsTypes.add(new OddsType(3, 1, "", ""));
        oddsTypes.add(new OddsType(3, 21, "", ""));
        oddsTypes.add(new OddsType(3, 32, "上半场让球胜负", "上半场（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(3, 37, "第一节让分胜负", ""));
        oddsTypes.add(new OddsType(3, 38, "", ""));
        oddsTypes.add(new OddsType(3, 39, "第三节让分胜负", ""));
        oddsTypes.add(new OddsType(3, 40, "", ""));

        oddsTypes.add(new OddsType(3, 2, "", "全场比赛（包含加时）的比赛结果"));
        oddsTypes.add(new OddsType(3, 3, "", "全场比赛（包含加时）两队总得分大小"));
        oddsTypes.add(new OddsType(3, 22, "", "全场比赛（包含加时）两队总得分大小"));

        oddsTypes.add(new OddsType(3, 41, "第一节大小球", "第一节比赛两队总得分大小"));
        oddsTypes.add(new OddsType(3, 42, "第二节大小球", "第二节比赛两队总得分大小"));
        oddsTypes.add(new OddsType(3, 43, "第三节大小球", "第三节比赛两队总得分大小"));
        oddsTypes.add(new OddsType(3, 44, "第四节大小球", "第四节比赛两队总得分大小"));

        oddsTypes.add(new OddsType(3, 7, "", "全场比赛（包含加时）两队总得分的奇偶"));
        oddsTypes.add(new OddsType(3, 26, "", "全场比赛（包含加时）两队总得分的奇偶"));
        oddsTypes.add(new OddsType(3, 27, "", "哪支球队先得到X分"));
        oddsTypes.add(new OddsType(3, 5, "", ""));
    }

    /**
     * Linear scan returning the position of the first row matching both ids, or -1 when the pair
     * is absent. The position is the display-order sort key, and -1 signals an unsupported type to
     * the filtering loops. It runs inside comparators, so every comparison rescans the table.
     */
    private static int indexOfType(int sportId, int typeId) {
        for(int i = 0, len = oddsTypes.size(); i < len; i++) {
            OddsType oddsType = oddsTypes.get(i);
            if (sportId == oddsType.sportId && typeId == oddsType.typeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as indexOfType, but it returns the row itself or null when absent; the formatters
     * call it only on items that already passed the indexOfType filter, which keeps the result
     * non-null there.
     */
    public static OddsType findType(int sportId, int typeId) {
        for(int i = 0, len = oddsTypes.size(); i < len; i++) {
            OddsType oddsType = oddsTypes.get(i);
            if (sportId == oddsType.sportId && typeId == oddsType.typeId) {
                return oddsType;
            }
        }
        return null;
    }

    /**
     * Mutates oddsInfo in place: it orders and filters the pre-game list (getOddList) and the live
     * list (getLiveoddList), tags each item with its origin, then fills titles, descriptions and
     * option labels. sportId selects the table rows, and homeName and guestName become the labels
     * for team-based options. A null oddsInfo is ignored, and null or empty lists are skipped.
     */
    public static void formatOddsInfo(V5OddsInfo oddsInfo, final int sportId, final String homeName, final String guestName) {

        if (null == oddsInfo) {
            return;
        }

        if (null != oddsInfo.getOddList() && !oddsInfo.getOddList().isEmpty()) {
            // First pass orders by creation time, newest first. Every item needs a non-null
            // getCreateTime, or getTime throws. The raw Comparator casts each element, so the list
            // must hold only V5OddsBeforeGame.
            Collections.sort(oddsInfo.getOddList(), new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return this.compareTime((V5OddsBeforeGame) obj1, (V5OddsBeforeGame) obj2);
                }

                public int compareTime(V5OddsBeforeGame t1, V5OddsBeforeGame t2) {
                    long ts1 = t1.getCreateTime().getTime();
                    long ts2 = t2.getCreateTime().getTime();
                    return ts1 > ts2 ? -1 : (ts1 == ts2 ? 0 : 1);
                }
            });
            // Second pass orders by table position for this sport. Collections.sort is stable, so
            // items of the same type keep the newest-first order of the first pass. Example:
            // type-1 items with times 1000 and 2000 end up 2000 then 1000, both after any type-31
            // item of sport 2. Unsupported types map to -1 and sort to the front until the filter
            // below removes them.
            Collections.sort(oddsInfo.getOddList(), new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return this.compareOddsType((V5OddsBeforeGame) obj1, (V5OddsBeforeGame) obj2);
                }

                public int compareOddsType(V5OddsBeforeGame t1, V5OddsBeforeGame t2) {
                    int id1 = indexOfType(sportId, t1.getTypeId());
                    int id2 = indexOfType(sportId, t2.getTypeId());
                    return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                }
            });
        }

        // The live list gets the same two passes on its own, so live items never mix with pre-game
        // items in either list.
        if (null != oddsInfo.getLiveoddList() && !oddsInfo.getLiveoddList().isEmpty()) {
            Collections.sort(oddsInfo.getLiveoddList(), new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return this.compareTime((V5OddsBeforeGame) obj1, (V5OddsBeforeGame) obj2);
                }

                public int compareTime(V5OddsBeforeGame t1, V5OddsBeforeGame t2) {
                    long ts1 = t1.getCreateTime().getTime();
                    long ts2 = t2.getCreateTime().getTime();
                    return ts1 > ts2 ? -1 : (ts1 == ts2 ? 0 : 1);
                }
            });
            Collections.sort(oddsInfo.getLiveoddList(), new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return this.compareOddsType((V5OddsBeforeGame) obj1, (V5OddsBeforeGame) obj2);
                }

                public int compareOddsType(V5OddsBeforeGame t1, V5OddsBeforeGame t2) {
                    int id1 = indexOfType(sportId, t1.getTypeId());
                    int id2 = indexOfType(sportId, t2.getTypeId());
                    return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                }
            });
        }

        // Gathers the surviving items of both lists, pre-game first, so that one loop can label
        // them; each source list has already been filtered in place.
        List<V5OddsBeforeGame> allInfos = new ArrayList<V5OddsBeforeGame>();
        if (null != oddsInfo.getOddList() && !oddsInfo.getOddList().isEmpty()) {
            // The loop walks backwards so that removing index i never shifts an element not yet
            // visited; a forward loop would skip the item after each removal. The marker is set
            // before the check, so removed items are tagged too.
            for(int i = oddsInfo.getOddList().size() - 1; i >= 0; i--) {
                V5OddsBeforeGame info = oddsInfo.getOddList().get(i);
                // pre-game odds marker
                info._oddsType = -100;
                if (indexOfType(sportId, info.getTypeId()) == -1) {
                    oddsInfo.getOddList().remove(i);
                }
            }
            allInfos.addAll(oddsInfo.getOddList());
        }

        if (null != oddsInfo.getLiveoddList() && !oddsInfo.getLiveoddList().isEmpty()) {
            // Same backward filter for the live list, tagging each item with the live marker
            // before its type is checked.
            for(int j = oddsInfo.getLiveoddList().size() - 1; j >= 0; j--) {
                V5OddsBeforeGame info = oddsInfo.getLiveoddList().get(j);
                // live odds marker
                info._oddsType = -200;
                if (indexOfType(sportId, info.getTypeId()) == -1) {
                    oddsInfo.getLiveoddList().remove(j);
                }
            }
            allInfos.addAll(oddsInfo.getLiveoddList());
        }

        // findType cannot return null here, because only items whose type passed indexOfType reach
        // allInfos. Table types with no branch below (6 and 23) keep their options in received
        // order and get only the table title and description.
        for(V5OddsBeforeGame info : allInfos) {
            OddsType oddsType = findType(sportId, info.getTypeId());
            // Table title and description become the defaults; the type-27 branch overwrites both.
            info.setTypename(oddsType.name);
            info._description = oddsType.description;

            // Team-sided types: an option of type "1" sorts first and is labelled homeName, and
            // every other option, including one with a null type, is labelled guestName. Example:
            // options typed "2", "1" become "1" (home) then "2" (guest). Labels are written as a
            // side effect of comparing, so an option is labelled only if the sort compares it; a
            // single-option list is never compared.
            if (info.getTypeId() == 1 || info.getTypeId() == 21
                || info.getTypeId() == 32
                || info.getTypeId() == 37 || info.getTypeId() == 38
                || info.getTypeId() == 39 || info.getTypeId() == 40
                ) {
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            if ("1".equals(t2.getType())) id2 = 1;
                            t1.setTypeName(id1 == 1 ? homeName : guestName);
                            t2.setTypeName(id2 == 1 ? homeName : guestName);
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() ==2 || info.getTypeId() == 28
                || info.getTypeId() == 33) {
                // Three-way types: "1" ranks 1 and is labelled homeName, "2" ranks 3 and is
                // labelled guestName, and any other type ranks 2 between them. Example: options
                // typed "2", "x", "1" sort to "1", "x", "2".
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            else if ("2".equals(t1.getType())) id1 = 3;
                            if ("1".equals(t2.getType())) id2 = 1;
                            else if ("2".equals(t2.getType())) id2 = 3;
                            t1.setTypeName(id1 == 1 ? homeName : (id1 == 3 ? guestName : ""));
                            t2.setTypeName(id2 == 1 ? homeName : (id2 == 3 ? guestName : ""));
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 3
                || info.getTypeId() == 22
                || info.getTypeId() == 34
                || info.getTypeId() == 41 || info.getTypeId() == 42
                || info.getTypeId() == 43 || info.getTypeId() == 44) {
                // Line-based types: "over" sorts ahead of every other option, and each compared
                // option is labelled with info's ovalue line.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("over".equals(t1.getType())) id1 = 1;
                            if ("over".equals(t2.getType())) id2 = 1;
                            // The line is recomputed on each comparison from the enclosing info
                            // through AppHelper.formatScoreText for this sport and type. It does
                            // not depend on the option, so both options receive the same line
                            // text.
                            String overvalue = AppHelper.formatScoreText(sportId, info.getOvalueFloatValue(), info.getTypeId());
                            t1.setTypeName(id1 == 1 ? "" + overvalue : "" + overvalue);
                            t2.setTypeName(id2 == 1 ? "" + overvalue : "" + overvalue);
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 25) {
                // Same three-way ranking and home/guest labelling as the 2/28/33 group.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            else if ("2".equals(t1.getType())) id1 = 3;
                            if ("1".equals(t2.getType())) id2 = 1;
                            else if ("2".equals(t2.getType())) id2 = 3;
                            t1.setTypeName(id1 == 1 ? homeName : (id1 == 3 ? guestName : ""));
                            t2.setTypeName(id2 == 1 ? homeName : (id2 == 3 ? guestName : ""));
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 27) {
                // Options are ordered "1" first with home and guest labels, and the title and
                // description from the table are rebuilt from ovalue.
                if (null != info.getOptions()) {
                    info.setTypename(new DecimalFormat("").format(info.getOvalueFloatValue()));
                    // The pattern keeps its literal text around a number with at most two decimals
                    // and no grouping, so ovalue 20.5 appears as 20.5 and 20.0 as 20.
                    info._description = new DecimalFormat("哪支球队先得到####.##分").format(info.getOvalueFloatValue());
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            if ("1".equals(t2.getType())) id2 = 1;
                            t1.setTypeName(id1 == 1 ? homeName : guestName);
                            t2.setTypeName(id2 == 1 ? homeName : guestName);
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() ==4 || info.getTypeId() == 24) {
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        // orders by the leading digit of the option type; empty or unparsable counts as 0
                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 0;
                            int id2 = 0;
                            try {
                                // Example: a type starting with 3 and one starting with 1 give 3
                                // and 1, so the second sorts first. If t1 parses but t2 throws,
                                // id1 keeps its value and id2 stays 0. This group sets no labels,
                                // so options keep the names they already carry.
                                id1 = TextUtils.isEmpty(t1.getType()) ? 0 : Integer.valueOf(t1.getType().substring(0, 1));
                                id2 = TextUtils.isEmpty(t2.getType()) ? 0 : Integer.valueOf(t2.getType().substring(0, 1));
                            } catch (Exception e) {
                            }
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 7 || info.getTypeId() == 26) {
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("".equals(t1.getType())) id1 = 1;
                            if ("".equals(t2.getType())) id2 = 1;
                            t1.setTypeName(id1 == 1 ? "" : "");
                            t2.setTypeName(id2 == 1 ? "" : "");
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 5) {
                if (null != info.getOptions()) {
                    // In this group labels are assigned in a separate loop before sorting, so
                    // every option gets one however the sort compares. Each option's type must be
                    // non-null, or replaceAll throws.
                    for(V5OddsOption option : info.getOptions()) {
                        option.setTypeName(option.getType().replaceAll("1", "").replaceAll("2", "").replaceAll("", ""));
                    }
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            String v = "";
                            int id1 = v.indexOf("," + t1.getType());
                            int id2 = v.indexOf("," + t2.getType());
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 29) {
                // "yes" sorts ahead of every other option; labels are set during comparison as in
                // the other groups.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("yes".equals(t1.getType())) id1 = 1;
                            if ("yes".equals(t2.getType())) id2 = 1;
                            t1.setTypeName("yes".equals(t1.getType()) ? "" : "");
                            t2.setTypeName("yes".equals(t2.getType()) ? "" : "");
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 30 || info.getTypeId() == 35) {
                // Corner-count lines use the same over-first order and ovalue line label as the
                // 3/22/34 group.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("over".equals(t1.getType())) id1 = 1;
                            if ("over".equals(t2.getType())) id2 = 1;
                            String overvalue = AppHelper.formatScoreText(sportId, info.getOvalueFloatValue(), info.getTypeId());
                            t1.setTypeName(id1 == 1 ? "" + overvalue : "" + overvalue);
                            t2.setTypeName(id2 == 1 ? "" + overvalue : "" + overvalue);
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 31) {
                // "1" sorts first and is labelled homeName, and any other type is labelled
                // guestName.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            if ("1".equals(t2.getType())) id2 = 1;
                            t1.setTypeName((id1 == 1 ? homeName : guestName) + "");
                            t2.setTypeName((id2 == 1 ? homeName : guestName) + "");
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            } else if (info.getTypeId() == 36) {
                // Same ordering and home/guest labelling as type 31.
                if (null != info.getOptions()) {
                    Collections.sort(info.getOptions(), new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return this.compareOptions((V5OddsOption)obj1, (V5OddsOption)obj2);
                        }

                        public int compareOptions(V5OddsOption t1, V5OddsOption t2) {
                            int id1 = 2;
                            int id2 = 2;
                            if ("1".equals(t1.getType())) id1 = 1;
                            if ("1".equals(t2.getType())) id2 = 1;
                            t1.setTypeName((id1 == 1 ? homeName : guestName) + "");
                            t2.setTypeName((id2 == 1 ? homeName : guestName) + "");
                            return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Filters the ranking entries in place to types known for sportId. It then sets oddsTypeName
     * from the table and builds fieldTypeName from fieldTypeId (the picked side) and, for
     * line-based types, from ovalue. Unlike formatOddsInfo, nothing is reordered. The method
     * returns early on a null info or a null ranking list.
     */
    public static void formatRankingInfo(V5MatchRankingInfo rankingInfo, final int sportId, final String homeName, final String guestName) {

        if (null == rankingInfo || null == rankingInfo.getMatchBigOrderRanking()) {
            return;
        }

        // Backward removal, so deleting index i leaves the unvisited lower indices in place.
        for(int i = rankingInfo.getMatchBigOrderRanking().size() - 1; i >= 0; i--) {
            V5MatchBigOrderRanking info = rankingInfo.getMatchBigOrderRanking().get(i);
            if (indexOfType(sportId, info.oddsTypeId) == -1) {
                rankingInfo.getMatchBigOrderRanking().remove(i);
            }
        }

        for(V5MatchBigOrderRanking info : rankingInfo.getMatchBigOrderRanking()) {
            // Non-null for the same reason as in formatOddsInfo: every remaining entry passed
            // indexOfType.
            info.oddsTypeName = findType(sportId, info.oddsTypeId).name;

            if (info.oddsTypeId == 1 || info.oddsTypeId == 21
                || info.oddsTypeId == 32
                || info.oddsTypeId == 37 || info.oddsTypeId == 38
                || info.oddsTypeId == 39 || info.oddsTypeId == 40
                ) {
                // Side pick: "1" is home, and anything else, including null, is guest. The line is
                // shown from the picked side's view: home keeps ovalue and guest gets it negated.
                // Example: ovalue 0.5 picked by home gives "+" before the formatted 0.5; picked by
                // guest, t0 = -0.5 is formatted with no prefix. An ovalue of -1 picked by guest
                // gives t0 = 1 and a "+" prefix.
                int typeIndex = "1".equals(info.fieldTypeId) ? 1 : 2;
                float value = info.getOvalueFloatValue();
                String overvalue;
                if (typeIndex == 1) {
                    // A zero line always gets an explicit sign: "+" for the home side here, "-"
                    // for the guest side below.
                    if (value == 0) {
                        overvalue = "+" + AppHelper.formatScoreText(sportId, 0, info.oddsTypeId);
                    } else {
                        // Negative values get no prefix added here, so the text is whatever
                        // formatScoreText returns for the negative number.
                        if (value > 0) {
                            overvalue = "+" + AppHelper.formatScoreText(sportId, value, info.oddsTypeId);
                        } else {
                            overvalue = AppHelper.formatScoreText(sportId, value, info.oddsTypeId);
                        }
                    }
                } else {
                    float t0 = -value;
                    // Zero on the guest side gets "-", the mirror of the home side's "+"; t0 is
                    // compared after negation, so -0.0 also lands here.
                    if (t0 == 0) {
                        overvalue = "-" + AppHelper.formatScoreText(sportId, 0, info.oddsTypeId);
                    } else {
                        if (t0 > 0) {
                            overvalue = "+" + AppHelper.formatScoreText(sportId, t0, info.oddsTypeId);
                        } else {
                            overvalue = AppHelper.formatScoreText(sportId, t0, info.oddsTypeId);
                        }
                    }
                }
                // The label joins the picked team's name with the signed line built above.
                info.fieldTypeName = (typeIndex == 1 ? homeName + "" + overvalue : guestName + "" + overvalue);
            } else if (info.oddsTypeId ==2 || info.oddsTypeId == 28
                    || info.oddsTypeId == 33) {
                // Three-way pick: "1" takes the home name, "2" takes the guest name, and anything
                // else gets neither team name.
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                else if ("2".equals(info.fieldTypeId)) id = 3;
                info.fieldTypeName = (id == 1 ? homeName + "" : (id == 3 ? guestName + "" : "")) ;
            } else if (info.oddsTypeId == 3
                    || info.oddsTypeId == 22
                    || info.oddsTypeId == 34
                    || info.oddsTypeId == 41 || info.oddsTypeId == 42
                    || info.oddsTypeId == 43 || info.oddsTypeId == 44) {
                // Line-based types show the line formatted by AppHelper.formatScoreText for this
                // sport and type; "over" versus anything else picks the branch.
                int id = 2;
                if ("over".equals(info.fieldTypeId)) id = 1;
                String overvalue = AppHelper.formatScoreText(sportId, info.getOvalueFloatValue(), info.oddsTypeId);
                info.fieldTypeName = (id == 1 ? "" + overvalue : "" + overvalue);
            } else if (info.oddsTypeId == 25) {
                // The table title is replaced by a template filled with ovalue through
                // String.format; a null ovalue is inserted as the text "null".
                info.oddsTypeName = String.format("下一个进球(当前比分%s)", info.ovalue);
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                else if ("2".equals(info.fieldTypeId)) id = 3;
                info.fieldTypeName = (id == 1 ? homeName : (id == 3 ? guestName : ""));
            } else if (info.oddsTypeId == 27) {
                info.oddsTypeName = new DecimalFormat("").format(info.getOvalueFloatValue());
                int id = 2;
                // "1" picks the home name, and anything else, including null, picks the guest
                // name.
                if ("1".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? homeName : guestName);
            } else if (info.oddsTypeId ==4 || info.oddsTypeId == 24) {
                if (!info.fieldTypeName.contains("")) {
                    info.fieldTypeName = info.fieldTypeName + "";
                }
            } else if (info.oddsTypeId == 7 || info.oddsTypeId == 26) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? "" : "");
            } else if (info.oddsTypeId == 5) {
                info.fieldTypeName = info.fieldTypeId.replaceAll("1", "").replaceAll("2", "").replaceAll("", "");
            } else if (info.oddsTypeId == 29) {
                int id = 2;
                if ("yes".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? "" : "");
            } else if (info.oddsTypeId == 30 || info.oddsTypeId == 35) {
                // Corner-count lines are labelled like the 3/22/34 group, with the line from
                // ovalue.
                int id = 2;
                if ("over".equals(info.fieldTypeId)) id = 1;
                String overvalue = AppHelper.formatScoreText(sportId, info.getOvalueFloatValue(), info.oddsTypeId);
                info.fieldTypeName = (id == 1 ? "" + overvalue : "" + overvalue);
            } else if (info.oddsTypeId == 31) {
                // "1" picks the home name, and any other value picks the guest name; type 36 below
                // follows the same rule.
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = ((id == 1 ? homeName : guestName) + "");
            } else if (info.oddsTypeId == 36) {
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = ((id == 1 ? homeName : guestName) + "");
            }
        }
    }

    /**
     * Runs the same filter-then-label pass as formatRankingInfo over a reply's result list. The
     * sport comes from each record's gameItemId and the team names from each record's homeName and
     * guestName, so one list can mix sports and matches. Returns early when the reply or its
     * results are null.
     */
    public static void formatGuessRecords(ReplyInfo<ArrayList<GuessRecord>> records) {

        if (null == records || null == records.getResults()) {
            return;
        }

        // Backward removal keyed on each record's own sport id, so a type kept for one sport may
        // be dropped for another.
        for(int i = records.getResults().size() - 1; i >= 0; i--) {
            GuessRecord info = records.getResults().get(i);
            if (indexOfType(info.gameItemId, info.oddsTypeId) == -1) {
                records.getResults().remove(i);
            }
        }

        for(GuessRecord info : records.getResults()) {
            // Non-null, because every remaining record passed indexOfType for its own gameItemId.
            info.oddsTypeName = findType(info.gameItemId, info.oddsTypeId).name;

            if (info.oddsTypeId == 1 || info.oddsTypeId == 21
                || info.oddsTypeId == 32
                || info.oddsTypeId == 37 || info.oddsTypeId == 38
                || info.oddsTypeId == 39 || info.oddsTypeId == 40
                    ) {
                // Same side and sign rule as the ranking handicap. Example: a guest pick on a line
                // of -0.25 gives t0 = 0.25 and a "+" prefix, while a home pick on 0 gives "+"
                // before the formatted zero.
                int typeIndex = "1".equals(info.fieldTypeId) ? 1 : 2;
                float value = info.getOvalueFloatValue();
                String overvalue;
                if (typeIndex == 1) {
                    if (value == 0) {
                        overvalue = "+" + AppHelper.formatScoreText(info.gameItemId, 0, info.oddsTypeId);
                    } else {
                        if (value > 0) {
                            overvalue = "+" + AppHelper.formatScoreText(info.gameItemId, value, info.oddsTypeId);
                        } else {
                            overvalue = AppHelper.formatScoreText(info.gameItemId, value, info.oddsTypeId);
                        }
                    }
                } else {
                    float t0 = -value;
                    if (t0 == 0) {
                        overvalue = "-" + AppHelper.formatScoreText(info.gameItemId, 0, info.oddsTypeId);
                    } else {
                        if (t0 > 0) {
                            overvalue = "+" + AppHelper.formatScoreText(info.gameItemId, t0, info.oddsTypeId);
                        } else {
                            overvalue = AppHelper.formatScoreText(info.gameItemId, t0, info.oddsTypeId);
                        }
                    }
                }
                info.fieldTypeName = (typeIndex == 1 ? info.homeName + "" + overvalue : info.guestName + "" + overvalue);
            } else if (info.oddsTypeId ==2 || info.oddsTypeId == 28
                    || info.oddsTypeId == 33) {
                // Three-way pick using the record's own team names: "1" home, "2" guest, anything
                // else neither.
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                else if ("2".equals(info.fieldTypeId)) id = 3;
                info.fieldTypeName = (id == 1 ? info.homeName + "" : (id == 3 ? info.guestName + "" : "")) ;
            } else if (info.oddsTypeId == 3
                    || info.oddsTypeId == 22
                    || info.oddsTypeId == 34
                    || info.oddsTypeId == 41 || info.oddsTypeId == 42
                    || info.oddsTypeId == 43 || info.oddsTypeId == 44) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                String overvalue = AppHelper.formatScoreText(info.gameItemId, info.getOvalueFloatValue(), info.oddsTypeId);
                info.fieldTypeName = (id == 1 ? "" + overvalue : "" + overvalue);
            } else if (info.oddsTypeId == 25) {
                // As for rankings, the title becomes the template filled with the record's ovalue,
                // and null shows as "null".
                info.oddsTypeName = String.format("下一个进球(当前比分%s)", info.ovalue);
                int id = 2;
                if ("1".equals(info.fieldTypeId)) id = 1;
                else if ("2".equals(info.fieldTypeId)) id = 3;
                info.fieldTypeName = (id == 1 ? info.homeName : (id == 3 ? info.guestName : ""));
            } else if (info.oddsTypeId == 27) {
                info.oddsTypeName = new DecimalFormat("").format(info.getOvalueFloatValue());
                int id = 2;
                // "1" picks the record's home name, and any other value, including null, picks its
                // guest name.
                if ("1".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? info.homeName : info.guestName);
            } else if (info.oddsTypeId ==4 || info.oddsTypeId == 24) {
                if (!info.fieldTypeName.contains("")) {
                    info.fieldTypeName = info.fieldTypeName + "";
                }
            } else if (info.oddsTypeId == 7 || info.oddsTypeId == 26) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? "" : "");
            } else if (info.oddsTypeId == 5) {
                info.fieldTypeName = info.fieldTypeId.replaceAll("1", "").replaceAll("2", "").replaceAll("", "");
            } else if (info.oddsTypeId == 29) {
                int id = 2;
                if ("yes".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = (id == 1 ? "" : "");
            } else if (info.oddsTypeId == 30 || info.oddsTypeId == 35) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                String overvalue = AppHelper.formatScoreText(info.gameItemId, info.getOvalueFloatValue(), info.oddsTypeId);
                info.fieldTypeName = (id == 1 ? "" + overvalue : "" + overvalue);
            } else if (info.oddsTypeId == 31) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = ((id == 1 ? info.homeName : info.guestName) + "");
            } else if (info.oddsTypeId == 36) {
                int id = 2;
                if ("".equals(info.fieldTypeId)) id = 1;
                info.fieldTypeName = ((id == 1 ? info.homeName : info.guestName) + "");
            }
        }
    }
}
