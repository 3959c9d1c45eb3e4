/*
 * Prepares odds-market data for display by checking it against a fixed in-memory table of known
 * (sport id, market type id) pairs and filling in display names, descriptions and option labels on
 * the passed objects in place. The table's insertion order is the display order: indexOfType
 * returns a row's position, which serves both as a membership test (-1 means unknown) and as the
 * sort key for markets. formatOddsInfo sorts the pre-game and live lists, drops unknown markets,
 * tags each market with its source list, then orders and labels each market's options according to
 * its type id. formatMatchRanking and formatGuessRecords apply the same filter and per-type
 * labelling to ranking entries and to a user's guess records, choosing one side's label rather
 * than sorting options. All three methods mutate their arguments and return nothing, and
 * findOddsType is dereferenced only after that filter has guaranteed a matching row.
 */
package com.taltadex.ui.a;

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

public class OddsHelper
{
    /**
     * One row of the market table: the pair (sportId, typeId) identifies a market, typeName is
     * copied onto market or ranking names, and description is copied onto a market's _description.
     */
    private static class OddsType
    {
        public int sportId;
        public int typeId;
        public String typeName;
        public String description;

        public OddsType(int _sportId, int _typeId, String _typeName,
                        String _description)
        {
            sportId = _sportId;
            typeId = _typeId;
            typeName = _typeName;
            description = _description;
        }
    }

    /**
     * Shared static table of 38 rows, filled once by the static initializer and only read
     * afterwards by the code here. A row's position is its rank when markets are sorted, so moving
     * a line in the initializer changes the on-screen order, and deleting a line makes every
     * format method here drop that market. Lookups are linear scans over this list.
     */
    private final static ArrayList<OddsType> oddsTypes = new ArrayList<OddsType>();

    /**
     * Rows for sport id 2 come first, then sport id 3. Type ids 1, 2, 3, 5, 21, 22 and 32 appear
     * under both, so a row is found only when both ids match. The sport 2 descriptions speak of 90
     * minutes and the first half, and the sport 3 ones of quarters. Rows sharing a description,
     * such as 1 and 21, sit next to each other so those markets are listed together.
     */
    static
    {
        oddsTypes.add(new OddsType(2, 31, "", "哪支球队先开球"));
        oddsTypes.add(new OddsType(2, 1, "", "90分钟内（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(2, 21, "", "90分钟内（包含补时）的让球胜负结果"));
        oddsTypes.add(new OddsType(2, 32, "上半场让球胜负", "上半场（包含补时）的让球胜负结果"));

        oddsTypes.add(new OddsType(2, 2, "", "90分钟内（包含补时）的比赛结果"));
        oddsTypes.add(new OddsType(2, 28, "", "90分钟内（包含补时）的比赛结果"));
        oddsTypes.add(new OddsType(2, 33, "上半场胜平负", "上半场（包含补时）的比赛结果"));

        oddsTypes.add(new OddsType(2, 3, "", "90分钟内（包含补时）两队总进球数大小"));
        oddsTypes.add(new OddsType(2, 22, "", "90分钟内（包含补时）两队总进球数大小"));
        oddsTypes.add(new OddsType(2, 34, "上半场大小球",
                "上半场（包含补时）两队总进球数大小"));

        oddsTypes.add(new OddsType(2, 25, "", "下一个进球的球队"));

        oddsTypes.add(new OddsType(2, 4, "", "90分钟内（包含补时）两队总进球数"));
        oddsTypes.add(new OddsType(2, 24, "", "90分钟内（包含补时）两队总进球数"));

        oddsTypes.add(new OddsType(2, 30, "总角球数大小", "90分钟内（包含补时）两队总角球数大小"));
        oddsTypes.add(new OddsType(2, 35, "上半场角球大小球", "上半场（包含补时）角球数大小"));

        oddsTypes.add(new OddsType(2, 29, "", "90分钟内（包含补时）有无红牌"));

        oddsTypes.add(new OddsType(2, 6, "", "90分钟内（包含补时）两队的比分"));
        oddsTypes.add(new OddsType(2, 23, "", "90分钟内（包含补时）两队的比分"));

        oddsTypes.add(new OddsType(2, 5, "", ""));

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
     * Returns the position of the first row matching both ids, or -1 when none does.
     * formatOddsInfo uses the position as a sort key, and all three format methods use -1 to
     * decide which entries to remove. Because -1 is lower than every real position, an unknown
     * type sorts ahead of known ones until it is removed.
     */
    private static int indexOfType(int sportId, int typeId)
    {
        for (int idx = 0, size = oddsTypes.size(); idx < size; idx++)
        {
            OddsType type = oddsTypes.get(idx);

            if (sportId == type.sportId && typeId == type.typeId)
            {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Same scan as indexOfType, but it returns the row itself, or null when no row matches. The
     * format methods call it only on entries that already passed the indexOfType filter, which is
     * why they read typeName without a null check.
     */
    public static OddsType findOddsType(int sportId, int typeId)
    {
        for (int idx = 0, size = oddsTypes.size(); idx < size; idx++)
        {
            OddsType type = oddsTypes.get(idx);

            if (sportId == type.sportId && typeId == type.typeId)
            {
                return type;
            }
        }

        return null;
    }

    /**
     * Works on oddsInfo in place: both market lists are reordered and pruned, and markets and
     * their options receive names and labels. A null oddsInfo is ignored, and null or empty lists
     * are skipped. sportId selects which table rows apply. The team names are used only as option
     * labels.
     */
    public static void formatOddsInfo(V5OddsInfo oddsInfo, final int sportId, final String homeTeamName, final String guestTeamName)
    {
        if (oddsInfo != null)
        {
            if (oddsInfo.getOddList() != null && !oddsInfo.getOddList().isEmpty())
            {
                // Two passes build a compound order. This pass puts the newest createTime first;
                // the next one sorts by table position, and because Collections.sort is stable,
                // markets of the same type keep this newest-first order. For example, for sport 2,
                // type 1 at times 10 and 20 plus type 31 at 15 end up as 31@15, 1@20, 1@10, since
                // row 31 precedes row 1. A market whose create time is null would throw here.
                Collections.sort(oddsInfo.getOddList(), new Comparator<V5OddsBeforeGame>()
                {
                    @Override
                    public int compare(V5OddsBeforeGame t1, V5OddsBeforeGame t2)
                    {
                        long ts1 = t1.getCreateTime().getTime();
                        long ts2 = t2.getCreateTime().getTime();

                        if (ts1 > ts2)
                        {
                            return -1;
                        }
                        else if (ts1 == ts2)
                        {
                            return 0;
                        }
                        else
                        {
                            return 1;
                        }
                    }
                });

                // Orders markets by their row position in the table. Unknown types get -1 and
                // gather at the front, but they are removed further down, so only the relative
                // order of known types reaches the caller.
                Collections.sort(oddsInfo.getOddList(), new Comparator<V5OddsBeforeGame>()
                {
                    @Override
                    public int compare(V5OddsBeforeGame t1, V5OddsBeforeGame t2)
                    {
                        // Both positions are recomputed on every comparison, each with a linear
                        // scan of the table.
                        int idx1 = indexOfType(sportId, t1.getTypeId());
                        int idx2 = indexOfType(sportId, t2.getTypeId());

                        if (idx1 < idx2)
                        {
                            return -1;
                        }
                        else if (idx1 == idx2)
                        {
                            return 0;
                        }
                        else
                        {
                            return 1;
                        }
                    }
                });
            }

            // The live list gets the same two passes: newest first, then stably by table position.
            if (oddsInfo.getLiveoddList() != null && !oddsInfo.getLiveoddList().isEmpty())
            {
                Collections.sort(oddsInfo.getLiveoddList(), new Comparator<V5OddsBeforeGame>()
                {
                    @Override
                    public int compare(V5OddsBeforeGame t1, V5OddsBeforeGame t2)
                    {
                        long ts1 = t1.getCreateTime().getTime();
                        long ts2 = t2.getCreateTime().getTime();

                        if (ts1 > ts2)
                        {
                            return -1;
                        }
                        else if (ts1 == ts2)
                        {
                            return 0;
                        }
                        else
                        {
                            return 1;
                        }
                    }
                });

                Collections.sort(oddsInfo.getLiveoddList(), new Comparator<V5OddsBeforeGame>()
                {
                    @Override
                    public int compare(V5OddsBeforeGame t1, V5OddsBeforeGame t2)
                    {
                        int idx1 = indexOfType(sportId, t1.getTypeId());
                        int idx2 = indexOfType(sportId, t2.getTypeId());

                        if (idx1 < idx2)
                        {
                            return -1;
                        }
                        else if (idx1 == idx2)
                        {
                            return 0;
                        }
                        else
                        {
                            return 1;
                        }
                    }
                });
            }

            // Collects the surviving markets of both lists so the labelling loop below handles
            // them in one pass. It holds the same objects as oddsInfo's lists, so changes made
            // through allOdds show up there.
            List<V5OddsBeforeGame> allOdds = new ArrayList<V5OddsBeforeGame>();

            if (oddsInfo.getOddList() != null && !oddsInfo.getOddList().isEmpty())
            {
                // Walks backwards so that remove(idx) only shifts elements that were already
                // visited. Each market is tagged -100 as coming from the pre-game list before the
                // membership check, so entries that are then dropped are tagged as well.
                for (int idx = oddsInfo.getOddList().size() - 1; idx >= 0; idx--)
                {
                    V5OddsBeforeGame odds = oddsInfo.getOddList().get(idx);
                    odds._oddsType = -100;

                    int oldTypeIdx = indexOfType(sportId, odds.getTypeId());
                    if (oldTypeIdx == -1)
                    {
                        oddsInfo.getOddList().remove(idx);
                    }
                }

                // Only known types remain at this point, which guarantees that findOddsType finds
                // a row for each of them below.
                allOdds.addAll(oddsInfo.getOddList());
            }

            if (oddsInfo.getLiveoddList() != null && !oddsInfo.getLiveoddList().isEmpty())
            {
                for (int idx = oddsInfo.getLiveoddList().size() - 1; idx >= 0; idx--)
                {
                    V5OddsBeforeGame odds = oddsInfo.getLiveoddList().get(idx);
                    // -200 marks markets taken from the live list, so they can still be told apart
                    // from the -100 pre-game ones once both are merged.
                    odds._oddsType = -200;

                    int oldTypeIdx = indexOfType(sportId, odds.getTypeId());
                    if (oldTypeIdx == -1)
                    {
                        oddsInfo.getLiveoddList().remove(idx);
                    }
                }

                allOdds.addAll(oddsInfo.getLiveoddList());
            }

            // Copies the table's name and description onto each market, then picks an ordering and
            // labelling scheme for its options by type id. Labels are set inside the comparators,
            // so only options that take part in a comparison get them; Collections.sort makes no
            // comparison for a list with fewer than two elements.
            for (V5OddsBeforeGame odds : allOdds)
            {
                OddsType oddsType = findOddsType(sportId, odds.getTypeId());
                odds.setTypename(oddsType.typeName);
                odds._description = oddsType.description;

                // Handicap-style markets: the option whose type is "1" sorts first and is labelled
                // with the home team name; every other option sorts after it and gets the guest
                // team name.
                if (odds.getTypeId() == 1 /*整场比赛的让球胜负结果*/ || odds.getTypeId() == 21 || odds.getTypeId() == 32 /*上半场让球*/
                        || odds.getTypeId() == 37 /*第一节让分胜负*/|| odds.getTypeId() == 38 || odds.getTypeId() == 39 /*第三节让分胜负*/|| odds.getTypeId() == 40)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int idx1 = "1".equals(t1.getType()) ? 1 : 2;
                                int idx2 = "1".equals(t2.getType()) ? 1 : 2;

                                // Labels are rewritten on every comparison, so an option compared
                                // several times receives the same value each time.
                                t1.setTypeName(idx1 == 1 ? homeTeamName : guestTeamName);
                                t2.setTypeName(idx2 == 1 ? homeTeamName : guestTeamName);

                                if (idx1 < idx2)
                                {
                                    return -1;
                                }
                                else if (idx1 == idx2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 2 /*90分钟内（包含补时）的比赛结果*/ || odds.getTypeId() == 28 || odds.getTypeId() == 33/*上半场胜平负*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int idx1 = "1".equals(t1.getType()) ? 1
                                        : "2".equals(t1.getType()) ? 3 : 2;
                                int idx2 = "1".equals(t2.getType()) ? 1
                                        : "2".equals(t2.getType()) ? 3 : 2;

                                t1.setTypeName(idx1 == 1 ? homeTeamName
                                        : idx1 == 3 ? guestTeamName : "");
                                t2.setTypeName(idx2 == 1 ? homeTeamName
                                        : idx2 == 3 ? guestTeamName : "");

                                if (idx1 < idx2)
                                {
                                    return -1;
                                }
                                else if (idx1 == idx2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 3 /*90分钟内（包含补时）两队总进球数大小*/
                        || odds.getTypeId() == 22 || odds.getTypeId() == 34/*上半场大小球*/
                        || odds.getTypeId() == 41 /*第一节大小球*/|| odds.getTypeId() == 42 /*第二节大小球*/|| odds.getTypeId() == 43 /*第三节大小球*/|| odds.getTypeId() == 44 /*第四节大小球*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int optType1 = "over".equals(t1.getType()) ? 1
                                        : 2;
                                int optType2 = "over".equals(t2.getType()) ? 1
                                        : 2;

                                // odds is the enhanced-for loop variable and is never reassigned,
                                // so each comparator captures the market it is sorting.
                                String scoreText = AppHelper.formatScoreText(sportId, odds.getOvalueFloatValue(), odds.getTypeId());

                                t1.setTypeName(optType1 == 1 ? ""
                                        + scoreText : "" + scoreText);
                                t2.setTypeName(optType2 == 1 ? ""
                                        + scoreText : "" + scoreText);

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 25 /*下一个进球的球队*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int optType1 = "1".equals(t1.getType()) ? 1
                                        : "2".equals(t1.getType()) ? 3 : 2;
                                int optType2 = "1".equals(t2.getType()) ? 1
                                        : "2".equals(t2.getType()) ? 3 : 2;

                                t1.setTypeName(optType1 == 1 ? homeTeamName
                                        : optType1 == 3 ? guestTeamName : "");
                                t2.setTypeName(optType2 == 1 ? homeTeamName
                                        : optType2 == 3 ? guestTeamName : "");

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 4/*90分钟内（包含补时）两队总进球数*/ || odds.getTypeId() == 24)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                // order by the leading digit of the option type; unparsable types count as 0
                                int optType1 = 0;
                                int optType2 = 0;

                                // If parsing t1's type throws, neither assignment completes and
                                // the pair compares equal as 0 and 0; if only t2's parse fails, t1
                                // keeps its parsed digit against 0. A leading non-digit such as
                                // "-" throws and so counts as 0.
                                try
                                {
                                    optType1 = TextUtils.isEmpty(t1.getType()) ? 0
                                            : Integer.valueOf(t1.getType().substring(0, 1));
                                    optType2 = TextUtils.isEmpty(t2.getType()) ? 0
                                            : Integer.valueOf(t2.getType().substring(0, 1));
                                }
                                catch (Exception e)
                                {
                                }

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 7 /*总得分单双数*/|| odds.getTypeId() == 26) {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int optType1 = "".equals(t1.getType()) ? 1
                                        : 2;
                                int optType2 = "".equals(t2.getType()) ? 1
                                        : 2;

                                t1.setTypeName("".equals(t1.getType()) ? ""
                                        : "");
                                t2.setTypeName("".equals(t2.getType()) ? ""
                                        : "");

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 5)
                {
                    if (odds.getOptions() != null)
                    {
                        for (V5OddsOption opt : odds.getOptions())
                        {
                            opt.setTypeName(opt.getType().replaceAll("1", "").replaceAll("2", "").replaceAll("", ""));
                        }

                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                String order = "";

                                int optType1 = order.indexOf("," + t1.getType());
                                int optType2 = order.indexOf("," + t2.getType());

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 29 /*红牌等*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int optType1 = "yes".equals(t1.getType()) ? 1
                                        : 2;
                                int optType2 = "yes".equals(t2.getType()) ? 1
                                        : 2;

                                t1.setTypeName("yes".equals(t1.getType()) ? ""
                                        : "");
                                t2.setTypeName("yes".equals(t2.getType()) ? ""
                                        : "");

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 30 /*总角球数大小*/|| odds.getTypeId() == 35 /*上半场角球大小球*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int idx1 = "over".equals(t1.getType()) ? 1 : 2;
                                int idx2 = "over".equals(t2.getType()) ? 1 : 2;

                                String scoreText = AppHelper.formatScoreText(sportId, odds.getOvalueFloatValue(), odds.getTypeId());

                                t1.setTypeName(idx1 == 1 ? ""
                                        + scoreText : "" + scoreText);
                                t2.setTypeName(idx2 == 1 ? ""
                                        + scoreText : "" + scoreText);

                                if (idx1 < idx2)
                                {
                                    return -1;
                                }
                                else if (idx1 == idx2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 31 /*哪支球队先开球*/)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int idx1 = "1".equals(t1.getType()) ? 1 : 2;
                                int idx2 = "1".equals(t2.getType()) ? 1 : 2;

                                t1.setTypeName((idx1 == 1 ? homeTeamName
                                        : guestTeamName) + "");
                                t2.setTypeName((idx2 == 1 ? homeTeamName
                                        : guestTeamName) + "");

                                if (idx1 < idx2)
                                {
                                    return -1;
                                }
                                else if (idx1 == idx2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 36)
                {
                    if (odds.getOptions() != null)
                    {
                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {
                                int idx1 = "1".equals(t1.getType()) ? 1 : 2;
                                int idx2 = "1".equals(t2.getType()) ? 1 : 2;

                                t1.setTypeName((idx1 == 1 ? homeTeamName
                                        : guestTeamName) + "");
                                t2.setTypeName((idx2 == 1 ? homeTeamName
                                        : guestTeamName) + "");

                                if (idx1 < idx2)
                                {
                                    return -1;
                                }
                                else if (idx1 == idx2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                else if (odds.getTypeId() == 27 /*哪支球队先得到X分*/)
                {
                    if (odds.getOptions() != null)
                    {
                        odds.setTypename((new DecimalFormat("")).format(odds.getOvalueFloatValue()));
                        odds._description = (new DecimalFormat("哪支球队先得到####.##分")).format(odds.getOvalueFloatValue());

                        Collections.sort(odds.getOptions(), new Comparator<V5OddsOption>()
                        {
                            @Override
                            public int compare(V5OddsOption t1, V5OddsOption t2)
                            {

                                int optType1 = "1".equals(t1.getType()) ? 1 : 2;
                                int optType2 = "1".equals(t2.getType()) ? 1 : 2;

                                t1.setTypeName((optType1 == 1 ? homeTeamName : guestTeamName));
                                t2.setTypeName((optType2 == 1 ? homeTeamName : guestTeamName));

                                if (optType1 < optType2)
                                {
                                    return -1;
                                }
                                else if (optType1 == optType2)
                                {
                                    return 0;
                                }
                                else
                                {
                                    return 1;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Fills display names on a ranking list in place. Rankings whose market type has no row for
     * sportId are removed; each survivor then gets oddsTypeName from the table and a fieldTypeName
     * built from fieldTypeId, the line value and the given team names. Nothing is sorted. A null
     * result or a null ranking list leaves everything untouched.
     */
    public static void formatMatchRanking(V5MatchRankingInfo result, final int sportId, final String homeName, final String guestName)
    {
        if (result == null || result.getMatchBigOrderRanking() == null)
        {
            return;
        }

        // Backward loop, so a removal never skips the element that slides into the freed index.
        for (int idx = result.getMatchBigOrderRanking().size() - 1; idx >= 0; idx--)
        {
            V5MatchBigOrderRanking ranking = result.getMatchBigOrderRanking().get(idx);

            int oldTypeIdx = indexOfType(sportId, ranking.oddsTypeId);
            if (oldTypeIdx == -1)
            {
                result.getMatchBigOrderRanking().remove(idx);
            }
        }

        // Every remaining ranking has a table row, so the typeName lookup cannot hit null. The
        // branches mirror formatOddsInfo's option schemes, but they label the one chosen side
        // instead of ordering options.
        for (V5MatchBigOrderRanking ranking : result.getMatchBigOrderRanking())
        {
            ranking.oddsTypeName = findOddsType(sportId, ranking.oddsTypeId).typeName;

            // Handicap rankings: fieldTypeId "1" means the home side, which shows the line as is,
            // and any other value means the guest side, which shows it negated. A zero line gets
            // "+" for home and "-" for guest, a positive shown value gets "+", and a negative one
            // is passed on without a prefix.
            if (ranking.oddsTypeId == 1 /*整场比赛的让球胜负结果*/ || ranking.oddsTypeId == 21 || ranking.oddsTypeId == 32 /*上半场让球*/
                    || ranking.oddsTypeId == 37 /*第一节让分胜负*/|| ranking.oddsTypeId == 38 || ranking.oddsTypeId == 39 /*第三节让分胜负*/|| ranking.oddsTypeId == 40)
            {
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;

                // A negative zero compares equal to 0.0f in Java, so it takes the zero branch too.
                float ovalue = ranking.getOvalueFloatValue();

                String scoreText = null;
                if (idx == 1)
                {
                    if (ovalue == 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(sportId, 0.0f, ranking.oddsTypeId);
                    }
                    else if (ovalue > 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(sportId, ovalue, ranking.oddsTypeId);
                    }
                    else
                    {
                        scoreText = AppHelper.formatScoreText(sportId, ovalue, ranking.oddsTypeId);
                    }
                }
                else
                {
                    // Negating gives the guest's view of the line: with ovalue 1.5 the guest's val
                    // is -1.5, which falls to the branch without a prefix, while with ovalue -0.5
                    // the guest shows "+" plus formatScoreText(0.5).
                    float val = -ovalue;

                    if (val == 0.0f)
                    {
                        scoreText = "-" + AppHelper.formatScoreText(sportId, 0.0f, ranking.oddsTypeId);
                    }
                    else if (val > 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(sportId, val, ranking.oddsTypeId);
                    }
                    else
                    {
                        scoreText = AppHelper.formatScoreText(sportId, val, ranking.oddsTypeId);
                    }
                }

                // The chosen side's team name is joined with the signed line text.
                ranking.fieldTypeName = (idx == 1 ? homeName + ""
                        + scoreText : guestName + "" + scoreText);
            }
            else if (ranking.oddsTypeId == 2 /*90分钟内（包含补时）的比赛结果*/ || ranking.oddsTypeId == 28 || ranking.oddsTypeId == 33/*上半场胜平负*/)
            {
                // Result rankings: "1" selects the home name, "2" the guest name, and any other
                // value neither team name.
                int idx = "1".equals(ranking.fieldTypeId) ? 1
                        : "2".equals(ranking.fieldTypeId) ? 3 : 2;

                ranking.fieldTypeName = idx == 1 ? homeName + ""
                        : idx == 3 ? guestName + "" : "";
            }
            else if (ranking.oddsTypeId == 3/*90分钟内（包含补时）两队总进球数大小*/
                    || ranking.oddsTypeId == 22 || ranking.oddsTypeId == 34/*上半场大小球*/
                    || ranking.oddsTypeId == 41/*第一节大小球*/ || ranking.oddsTypeId == 42/*第二节大小球*/ || ranking.oddsTypeId == 43/*第三节大小球*/ || ranking.oddsTypeId == 44/*第四节大小球*/)
            {
                // Over/under rankings, including the quarter totals: the label comes from the line
                // value formatted for this sport and market type.
                int idx = "over".equals(ranking.fieldTypeId) ? 1 : 2;

                String scoreText = AppHelper.formatScoreText(sportId, ranking.getOvalueFloatValue(), ranking.oddsTypeId);

                ranking.fieldTypeName = (idx == 1 ? "" + scoreText
                        : "" + scoreText);
            }
            else if (ranking.oddsTypeId == 25 /*下一个进球的球队*/) {
                int idx = "1".equals(ranking.fieldTypeId) ? 1
                        : "2".equals(ranking.fieldTypeId) ? 3 : 2;

                // For next-goal rankings the table's market name is replaced by a template reading
                // "next goal (current score %s)", filled with the raw ovalue field.
                ranking.oddsTypeName = String.format("下一个进球(当前比分%s)", ranking.ovalue);
                ranking.fieldTypeName = (idx == 1 ? homeName : (idx == 3 ? guestName : ""));
            }
            else if (ranking.oddsTypeId == 4/*90分钟内（包含补时）两队总进球数*/ || ranking.oddsTypeId == 24) {
                if (!ranking.fieldTypeName.contains(""))
                {
                    ranking.fieldTypeName = ranking.fieldTypeName + "";
                }
            }
            else if (ranking.oddsTypeId == 5) {
                // fieldTypeName is derived from fieldTypeId by deleting every '1' and '2'
                // character; a null fieldTypeId would throw.
                ranking.fieldTypeName = ranking.fieldTypeId.replaceAll("1", "").replaceAll("2", "").replaceAll("", "");
            }
            else if (ranking.oddsTypeId == 7 /*总得分单双数*/ || ranking.oddsTypeId == 26) {
                int idx = "".equals(ranking.fieldTypeId) ? 1
                        : 2;

                ranking.fieldTypeName = (idx == 1 ? ""
                        : "");
            }
            else if (ranking.oddsTypeId == 29 /*红牌等*/) {
                int idx = "yes".equals(ranking.fieldTypeId) ? 1
                        : 2;

                ranking.fieldTypeName = (idx == 1 ? ""
                        : "");
            }
            else if (ranking.oddsTypeId == 30 /*总角球数大小*/|| ranking.oddsTypeId == 35 /*上半场角球大小球*/) {
                // Corner over/under rankings build their label from the formatted line value, like
                // the goal totals.
                int idx = "over".equals(ranking.fieldTypeId) ? 1 : 2;

                String scoreText = AppHelper.formatScoreText(sportId, ranking.getOvalueFloatValue(), ranking.oddsTypeId);

                ranking.fieldTypeName = (idx == 1 ? "" + scoreText
                        : "" + scoreText);
            }
            else if (ranking.oddsTypeId == 31 /*哪支球队先开球*/) {
                // Kick-off rankings take the home name for "1" and the guest name for any other
                // value.
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;

                ranking.fieldTypeName = ((idx == 1 ? homeName : guestName) + "");
            }
            else if (ranking.oddsTypeId == 36) {
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;

                ranking.fieldTypeName = ((idx == 1 ? homeName : guestName) + "");
            }
            else if (ranking.oddsTypeId == 27 /*哪支球队先得到X分*/) {
                // Race-to-points rankings get their market name rebuilt from the line value and
                // the chosen team's name as the label.
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;
                ranking.oddsTypeName = (new DecimalFormat("")).format(ranking.getOvalueFloatValue());
                ranking.fieldTypeName = (idx == 1 ? homeName : guestName);
            }
        }
    }

    /**
     * Same filtering and labelling as formatMatchRanking, except that each record carries its own
     * sport id (gameItemId) and team names, so one list may mix sports. Records whose (gameItemId,
     * oddsTypeId) pair has no table row are removed, and the list is not sorted. A null reply or a
     * null result list returns without changes.
     */
    public static void formatGuessRecords(ReplyInfo<ArrayList<GuessRecord>> userGuessRecords)
    {
        if (userGuessRecords == null || userGuessRecords.getResults() == null)
        {
            return;
        }

        for (int idx = userGuessRecords.getResults().size() - 1; idx >= 0; idx--)
        {
            GuessRecord ranking = userGuessRecords.getResults().get(idx);

            // gameItemId serves as the sport id in the table lookup, and the loop runs backwards
            // so removals do not skip records.
            int oldTypeIdx = indexOfType(ranking.gameItemId, ranking.oddsTypeId);
            if (oldTypeIdx == -1)
            {
                userGuessRecords.getResults().remove(idx);
            }
        }

        for (GuessRecord ranking : userGuessRecords.getResults())
        {
            // Every surviving record has a row, so typeName can be read directly; this lookup and
            // the formatScoreText calls below use the record's gameItemId as the sport id.
            ranking.oddsTypeName = findOddsType(ranking.gameItemId, ranking.oddsTypeId).typeName;

            // Handicap records follow the same sign rules as formatMatchRanking: home shows the
            // line, guest shows its negation, and a zero line gets "+" for home and "-" for guest.
            if (ranking.oddsTypeId == 1 /*整场比赛的让球胜负结果*/ || ranking.oddsTypeId == 21 || ranking.oddsTypeId == 32 /*上半场让球*/
                    || ranking.oddsTypeId == 37 /*第一节让分胜负*/|| ranking.oddsTypeId == 38 || ranking.oddsTypeId == 39 /*第三节让分胜负*/|| ranking.oddsTypeId == 40)
            {
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;

                float ovalue = ranking.getOvalueFloatValue();

                String scoreText = null;
                if (idx == 1)
                {
                    if (ovalue == 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(ranking.gameItemId, 0.0f, ranking.oddsTypeId);
                    }
                    else if (ovalue > 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(ranking.gameItemId, ovalue, ranking.oddsTypeId);
                    }
                    else
                    {
                        scoreText = AppHelper.formatScoreText(ranking.gameItemId, ovalue, ranking.oddsTypeId);
                    }
                }
                else
                {
                    // With ovalue -1 the guest's val is 1, so the text becomes "+" followed by
                    // formatScoreText(1).
                    float val = -ovalue;

                    if (val == 0.0f)
                    {
                        scoreText = "-" + AppHelper.formatScoreText(ranking.gameItemId, 0.0f, ranking.oddsTypeId);
                    }
                    else if (val > 0.0f)
                    {
                        scoreText = "+" + AppHelper.formatScoreText(ranking.gameItemId, val, ranking.oddsTypeId);
                    }
                    else
                    {
                        scoreText = AppHelper.formatScoreText(ranking.gameItemId, val, ranking.oddsTypeId);
                    }
                }

                // Team names come from the record itself rather than from parameters.
                ranking.fieldTypeName = (idx == 1 ? ranking.homeName + ""
                        + scoreText : ranking.guestName + "" + scoreText);
            }
            else if (ranking.oddsTypeId == 2 /*90分钟内（包含补时）的比赛结果*/ || ranking.oddsTypeId == 28 || ranking.oddsTypeId == 33/*上半场胜平负*/)
            {
                // Result records: "1" selects the home name, "2" the guest name, and any other
                // value neither.
                int idx = "1".equals(ranking.fieldTypeId) ? 1
                        : "2".equals(ranking.fieldTypeId) ? 3 : 2;

                ranking.fieldTypeName = idx == 1 ? ranking.homeName + ""
                        : idx == 3 ? ranking.guestName + "" : "";
            }
            else if (ranking.oddsTypeId == 3/*90分钟内（包含补时）两队总进球数大小*/
                    || ranking.oddsTypeId == 22 || ranking.oddsTypeId == 34/*上半场大小球*/
                    || ranking.oddsTypeId == 41/*第一节大小球*/ || ranking.oddsTypeId == 42/*第二节大小球*/ || ranking.oddsTypeId == 43/*第三节大小球*/ || ranking.oddsTypeId == 44/*第四节大小球*/)
            {
                int idx = "".equals(ranking.fieldTypeId) ? 1 : 2;

                // The line value is formatted with the record's own sport id and market type.
                String scoreText = AppHelper.formatScoreText(ranking.gameItemId, ranking.getOvalueFloatValue(), ranking.oddsTypeId);

                ranking.fieldTypeName = (idx == 1 ? "" + scoreText
                        : "" + scoreText);
            }
            else if (ranking.oddsTypeId == 25 /*下一个进球的球队*/) {
                int idx = "1".equals(ranking.fieldTypeId) ? 1
                        : "2".equals(ranking.fieldTypeId) ? 3 : 2;

                // Next-goal records get the same rewritten market name as in formatMatchRanking,
                // filled with the record's raw ovalue.
                ranking.oddsTypeName = String.format("下一个进球(当前比分%s)", ranking.ovalue);
                ranking.fieldTypeName = (idx == 1 ? ranking.homeName : (idx == 3 ? ranking.guestName : ""));
            }
            else if (ranking.oddsTypeId == 4/*90分钟内（包含补时）两队总进球数*/ || ranking.oddsTypeId == 24) {
                if (!ranking.fieldTypeName.contains(""))
                {
                    ranking.fieldTypeName = ranking.fieldTypeName + "";
                }
            }
            else if (ranking.oddsTypeId == 5) {
                // The label is derived from fieldTypeId with every '1' and '2' character removed;
                // a null fieldTypeId would throw.
                ranking.fieldTypeName = ranking.fieldTypeId.replaceAll("1", "").replaceAll("2", "").replaceAll("", "");
            }
            else if (ranking.oddsTypeId == 7 /*总得分单双数*/ || ranking.oddsTypeId == 26) {
                int idx = "".equals(ranking.fieldTypeId) ? 1
                        : 2;

                ranking.fieldTypeName = (idx == 1 ? ""
                        : "");
            }
            else if (ranking.oddsTypeId == 29 /*红牌等*/) {
                int idx = "yes".equals(ranking.fieldTypeId) ? 1
                        : 2;

                ranking.fieldTypeName = (idx == 1 ? ""
                        : "");
            }
            else if (ranking.oddsTypeId == 30 /*总角球数大小*/|| ranking.oddsTypeId == 35 /*上半场角球大小球*/) {
                int idx = "".equals(ranking.fieldTypeId) ? 1 : 2;

                String scoreText = AppHelper.formatScoreText(ranking.gameItemId, ranking.getOvalueFloatValue(), ranking.oddsTypeId);

                ranking.fieldTypeName = (idx == 1 ? "" + scoreText
                        : "" + scoreText);
            }
            else if (ranking.oddsTypeId == 31 /*哪支球队先开球*/) {
                int idx = "".equals(ranking.fieldTypeId) ? 1 : 2;

                ranking.fieldTypeName = ((idx == 1 ? ranking.homeName : ranking.guestName) + "");
            }
            else if (ranking.oddsTypeId == 36) {
                int idx = "".equals(ranking.fieldTypeId) ? 1 : 2;

                ranking.fieldTypeName = ((idx == 1 ? ranking.homeName : ranking.guestName) + "");
            }
            else if (ranking.oddsTypeId == 27 /*哪支球队先得到X分*/) {
                // Race-to-points records: "1" picks the home name and anything else the guest
                // name, and the market name is rebuilt from the line value.
                int idx = "1".equals(ranking.fieldTypeId) ? 1 : 2;
                ranking.oddsTypeName = (new DecimalFormat("")).format(ranking.getOvalueFloatValue());
                ranking.fieldTypeName = (idx == 1 ? ranking.homeName : ranking.guestName);
            }
        }
    }
}
