/*
 * Attaches display labels and ordering to odds items, big-order ranking entries and guess records,
 * using a static table of (category, typeId, name, description) rows. Each public decorate method
 * first drops items whose type has no row for the category. It then copies names from the matching
 * row and branches on typeId to build per-side labels from the two team names. decorateOddsInfo
 * also reorders its lists by table position and sorts each item's options into a fixed side order.
 * The decorate methods change the passed objects in place and share only the table, which is
 * filled once in the static initializer.
 */
package com.taltadex.ui.c;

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
import java.util.List;

/**
 * Has only static members; every method gets its category and team names as arguments, so calls do
 * not depend on each other or on call order.
 */
public class OddsTypeHelper {
	/**
	 * Filled once in the static block below. An entry's index in this list is the sort key for
	 * odds items, so inserting, removing or moving an entry changes display order. The same typeId
	 * can appear under both categories with separate names and descriptions, which is why every
	 * lookup matches category and typeId together.
	 */
	private static final ArrayList<OddsTypeInfo> oddsTypes = new ArrayList<OddsTypeInfo>();

	static {
		// 足球
		oddsTypes.add(new OddsTypeInfo(2, 31, "", "哪支球队先开球"));

		// Pairs that share a description, such as 1 and 21, sit next to each other so their items
		// end up adjacent after sorting by index.
		oddsTypes.add(new OddsTypeInfo(2, 1, "",
				"90分钟内（包含补时）的让球胜负结果"));
		oddsTypes.add(new OddsTypeInfo(2, 21, "",
				"90分钟内（包含补时）的让球胜负结果"));
		oddsTypes.add(new OddsTypeInfo(2, 32, "上半场让球胜负", "上半场（包含补时）的让球胜负结果"));

		oddsTypes.add(new OddsTypeInfo(2, 2, "",
				"90分钟内（包含补时）的比赛结果"));
		oddsTypes.add(new OddsTypeInfo(2, 28, "",
				"90分钟内（包含补时）的比赛结果"));
		oddsTypes.add(new OddsTypeInfo(2, 33, "上半场胜平负", "上半场（包含补时）的比赛结果"));

		oddsTypes.add(new OddsTypeInfo(2, 3, "",
				"90分钟内（包含补时）两队总进球数大小"));
		oddsTypes.add(new OddsTypeInfo(2, 22, "",
				"90分钟内（包含补时）两队总进球数大小"));
		oddsTypes.add(new OddsTypeInfo(2, 34, "上半场大小球",
				"上半场（包含补时）两队总进球数大小"));

		oddsTypes.add(new OddsTypeInfo(2, 25, "", "下一个进球的球队"));

		oddsTypes.add(new OddsTypeInfo(2, 4, "",
				"90分钟内（包含补时）两队总进球数"));
		oddsTypes.add(new OddsTypeInfo(2, 24, "",
				"90分钟内（包含补时）两队总进球数"));

		oddsTypes.add(new OddsTypeInfo(2, 30, "总角球数大小",
				"90分钟内（包含补时）两队总角球数大小"));
		oddsTypes.add(new OddsTypeInfo(2, 35, "上半场角球大小球",
				"上半场（包含补时）角球数大小"));

		oddsTypes.add(new OddsTypeInfo(2, 29, "",
				"90分钟内（包含补时）有无红牌"));

		oddsTypes.add(new OddsTypeInfo(2, 6, "",
				"90分钟内（包含补时）两队的比分"));
		oddsTypes.add(new OddsTypeInfo(2, 23, "",
				"90分钟内（包含补时）两队的比分"));

		// Type 5 is the last category-2 row, so its items sort after every other category-2 type.
		oddsTypes.add(new OddsTypeInfo(2, 5, "", ""));

		// 篮球
		oddsTypes.add(new OddsTypeInfo(3, 36, "", ""));

		// Category 3 reuses the type ids 1, 21, 32, 2, 3, 22 and 5, but its positions, names and
		// descriptions come from this block, since every lookup also filters on category.
		oddsTypes.add(new OddsTypeInfo(3, 1, "", ""));
		oddsTypes.add(new OddsTypeInfo(3, 21, "", ""));
		oddsTypes.add(new OddsTypeInfo(3, 32, "上半场让球胜负", "上半场（包含补时）的让球胜负结果"));
		oddsTypes.add(new OddsTypeInfo(3, 37, "第一节让分胜负", ""));
		oddsTypes.add(new OddsTypeInfo(3, 38, "", ""));
		oddsTypes.add(new OddsTypeInfo(3, 39, "第三节让分胜负", ""));
		oddsTypes.add(new OddsTypeInfo(3, 40, "", ""));

		oddsTypes.add(new OddsTypeInfo(3, 2, "",
				"全场比赛（包含加时）的比赛结果"));

		oddsTypes.add(new OddsTypeInfo(3, 3, "",
				"全场比赛（包含加时）两队总得分大小"));
		oddsTypes.add(new OddsTypeInfo(3, 22, "",
				"全场比赛（包含加时）两队总得分大小"));

		oddsTypes.add(new OddsTypeInfo(3, 41, "第一节大小球",
				"第一节比赛两队总得分大小"));
		oddsTypes.add(new OddsTypeInfo(3, 42, "第二节大小球",
				"第二节比赛两队总得分大小"));
		oddsTypes.add(new OddsTypeInfo(3, 43, "第三节大小球",
				"第三节比赛两队总得分大小"));
		oddsTypes.add(new OddsTypeInfo(3, 44, "第四节大小球",
				"第四节比赛两队总得分大小"));

		oddsTypes.add(new OddsTypeInfo(3, 7, "",
				"全场比赛（包含加时）两队总得分的奇偶"));

		oddsTypes.add(new OddsTypeInfo(3, 26, "",
				"全场比赛（包含加时）两队总得分的奇偶"));

		// For type 27 this description is replaced per item in decorateOddsInfo by one formatted
		// from the item's own value.
		oddsTypes.add(new OddsTypeInfo(3, 27, "", "哪支球队先得到X分"));
		oddsTypes.add(new OddsTypeInfo(3, 5, "", ""));
	}

	/**
	 * Linear scan that returns the position of the first row matching both category and typeId, or
	 * -1 when none does. Callers use -1 to mean an unknown type when filtering. The sorts also use
	 * the position directly as a key, so this runs on every comparison.
	 */
	private static int indexOfType(int category, int typeId) {
		for (int i = 0, n = oddsTypes.size(); i < n; ++i) {
			OddsTypeInfo oddsTypeInfo = oddsTypes.get(i);
			if (category == oddsTypeInfo.category
					&& typeId == oddsTypeInfo.typeId)
				return i;
		}
		// Reached for an unknown pair; -1 sorts ahead of every real index.
		return -1;
	}

	/**
	 * Same scan as indexOfType, but it returns the row itself, which is the shared instance held
	 * in the table.
	 */
	public static OddsTypeInfo findType(int category, int typeId) {
		for (int i = 0, n = oddsTypes.size(); i < n; ++i) {
			OddsTypeInfo oddsTypeInfo = oddsTypes.get(i);
			if (category == oddsTypeInfo.category
					&& typeId == oddsTypeInfo.typeId)
				return oddsTypeInfo;
		}
		// Null on no match. The decorate methods call this only after removing items without a
		// row, so their dereference relies on that filter having run first.
		return null;
	}

	/**
	 * Works on both lists of oddsInfo in place: it sorts them, tags each item with its origin,
	 * removes unknown types, then labels every remaining item and sorts its options. A null
	 * oddsInfo is ignored, and a null or empty list is skipped.
	 */
	public static void decorateOddsInfo(final V5OddsInfo oddsInfo,
			final int category, final String teamA, final String teamB) {
		if (oddsInfo != null) {

			if (oddsInfo.getOddList() != null && !oddsInfo.getOddList().isEmpty()) {
				// Two sorts in sequence: newest createTime first, then by table position.
				// Collections.sort is stable, so the second pass keeps newest-first order among
				// items of the same type; swapping the passes would break the grouping. Example in
				// category 2: types 3 (t=10), 1 (t=5), 1 (t=9) end as 1 (t=9), 1 (t=5), 3 (t=10).
				Collections.sort(oddsInfo.getOddList(),
						new java.util.Comparator(){
							public int compare(final Object lhs,
											   final Object rhs) {
								return compareCreateTime((V5OddsBeforeGame)lhs, (V5OddsBeforeGame)rhs);
							}

							public int compareCreateTime(
									final V5OddsBeforeGame lhs,
									final V5OddsBeforeGame rhs) {
								// Every item needs a non-null createTime here, or the comparison
								// throws.
								long lval = lhs.getCreateTime().getTime();
								long rval = rhs.getCreateTime().getTime();
                                // Descending: the larger timestamp returns -1 and so comes first.
                                return lval > rval ? -1 : (lval == rval ? 0 : 1);
							}
						});
				Collections.sort(oddsInfo.getOddList(),
						new java.util.Comparator(){
							public int compare(final Object lhs,
											   final Object rhs) {
								return compareTypeIndex((V5OddsBeforeGame) lhs, (V5OddsBeforeGame)rhs);
							}

							public int compareTypeIndex(
									final V5OddsBeforeGame lhs,
									final V5OddsBeforeGame rhs) {
								// Types with no row get -1 and sort to the front for now; they are
								// removed only in the filtering loop further down.
								int lval = indexOfType(category, lhs.getTypeId());
								int rval = indexOfType(category, rhs.getTypeId());
								return lval < rval ? -1 : (lval == rval ? 0 : 1);
							}
						});
			}

			// The live list gets the same two-pass ordering, independently of the pre-match list.
			if (oddsInfo.getLiveoddList() != null && !oddsInfo.getLiveoddList().isEmpty()) {
				Collections.sort(oddsInfo.getLiveoddList(),
						new java.util.Comparator() {
							public int compare(final Object lhs,
											   final Object rhs) {
								return compareCreateTime((V5OddsBeforeGame)lhs, (V5OddsBeforeGame)rhs);
							}

							public int compareCreateTime(
									final V5OddsBeforeGame lhs,
									final V5OddsBeforeGame rhs) {
								long lval = lhs.getCreateTime().getTime();
								long rval = rhs.getCreateTime().getTime();
                                return lval > rval ? -1 : (lval == rval ? 0 : 1);
							}
						});
				Collections.sort(oddsInfo.getLiveoddList(),
						new java.util.Comparator() {
							public int compare(final Object lhs,
											   final Object rhs) {
								return compareTypeIndex((V5OddsBeforeGame) lhs, (V5OddsBeforeGame)rhs);
							}

							public int compareTypeIndex(
									final V5OddsBeforeGame lhs,
									final V5OddsBeforeGame rhs) {
								int lval = indexOfType(category, lhs.getTypeId());
								int rval = indexOfType(category, rhs.getTypeId());
								return lval < rval ? -1 : (lval == rval ? 0 : 1);
							}
						});
			}

			// Gathers the surviving items from both lists so one loop can label them. addAll adds
			// references, so labels set later also show in oddsInfo's lists.
			final List<V5OddsBeforeGame> oddNodes = new ArrayList<V5OddsBeforeGame>();
			if (oddsInfo.getOddList() != null && !oddsInfo.getOddList().isEmpty()) {
				// Walks backwards so that remove(i) does not shift indexes that are still to be
				// visited.
				for (int i = oddsInfo.getOddList().size() - 1; i >= 0; --i) {
					V5OddsBeforeGame oddNode = oddsInfo.getOddList().get(i);
					// Tags pre-match items with -100, and live items get -200 below, so each
					// merged item still records which list it came from. The tag is set before the
					// filter, so removed items carry it too.
					oddNode._oddsType = -100;
					if (indexOfType(category, oddNode.getTypeId()) == -1) {

						oddsInfo.getOddList().remove(i);

					}
				}
				// Added only after filtering, so oddNodes holds just the types that have a row for
				// this category.
				oddNodes.addAll(oddsInfo.getOddList());
			}
			if (oddsInfo.getLiveoddList() != null
					&& !oddsInfo.getLiveoddList().isEmpty()) {
				for (int i = oddsInfo.getLiveoddList().size() - 1; i >= 0; --i) {
					V5OddsBeforeGame oddNode = oddsInfo.getLiveoddList().get(i);
					// Live-list counterpart of the -100 tag.
					oddNode._oddsType = -200;
					if (indexOfType(category, oddNode.getTypeId()) == -1) {

						oddsInfo.getLiveoddList().remove(i);

					}
				}
				oddNodes.addAll(oddsInfo.getLiveoddList());
			}

			// For each item: copy its name and description from the table row, then pick a branch
			// by typeId that orders and labels its options. Type ids without a branch keep their
			// options in received order.
			for (final V5OddsBeforeGame oddNode : oddNodes) {
				// Cannot be null, because items without a row were removed above.
				final OddsTypeInfo oddsTypeInfo = findType(category, oddNode.getTypeId());
				oddNode.setTypename(oddsTypeInfo.typeName);
				oddNode._description = oddsTypeInfo.description;

				// Two-sided group: options of type "1" come first and get teamA, and every other
				// option type gets teamB.
				if (oddNode.getTypeId() == 1 || oddNode.getTypeId() == 21
						|| oddNode.getTypeId() == 32 || oddNode.getTypeId() == 37
						|| oddNode.getTypeId() == 38 || oddNode.getTypeId() == 39
						|| oddNode.getTypeId() == 40) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareSideOptions((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareSideOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {
										// Labels are set inside the comparator, so an option is
										// named only when the sort actually compares it.
										int lval = "1".equals(lhs.getType()) ? 1 : 2;
										int rval = "1".equals(rhs.getType()) ? 1 : 2;

										lhs.setTypeName(lval == 1 ? teamA : teamB);
										rhs.setTypeName(rval == 1 ? teamA : teamB);

										// Ascending on the rank; ties keep received order because
										// the sort is stable.
										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 2 || oddNode.getTypeId() == 28
						|| oddNode.getTypeId() == 33) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareSideOptions((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareSideOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {
										// Three-way rank: "1" maps to 1, "2" to 3 and anything
										// else to 2, so the order is type "1", then the other
										// types, then type "2". The middle group gets no team
										// name.
										int lval = "1".equals(lhs.getType()) ? 1 : ("2".equals(lhs.getType()) ? 3 : 2);
										int rval = "1".equals(rhs.getType()) ? 1 : ("2".equals(rhs.getType()) ? 3 : 2);

										lhs.setTypeName(lval == 1 ? teamA : (lval == 3 ? teamB : ""));
										rhs.setTypeName(rval == 1 ? teamA : (rval == 3 ? teamB : ""));

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 3 || oddNode.getTypeId() == 22
						|| oddNode.getTypeId() == 34 || oddNode.getTypeId() == 41
						|| oddNode.getTypeId() == 42 || oddNode.getTypeId() == 43
						|| oddNode.getTypeId() == 44) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareOverOptions(
												(V5OddsOption) lhs,
												(V5OddsOption)rhs);
									}

									private int compareOverOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Options of type "over" rank first.
										int lval = "over".equals(lhs.getType()) ? 1 : 2;
										int rval = "over".equals(rhs.getType()) ? 1 : 2;

										// Both options get the same value, which
										// AppHelper.formatScoreText builds from the category, the
										// parent item's float value and its typeId.
										String value = AppHelper.formatScoreText(category, oddNode.getOvalueFloatValue(), oddNode.getTypeId());
										lhs.setTypeName(new StringBuilder().append((lval == 1) ? "" : "").append(value).toString());
										rhs.setTypeName(new StringBuilder().append((rval == 1) ? "" : "").append(value).toString());

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 25) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareNextGoalOptions(
												(V5OddsOption) lhs,
												(V5OddsOption)rhs);
									}

									private int compareNextGoalOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Same three-way rank as types 2, 28 and 33: "1" is first
										// with teamA, "2" is last with teamB, and any other type
										// sits between with no team name.
										int lval = "1".equals(lhs.getType()) ? 1
												: ("2".equals(lhs.getType()) ? 3
												: 2);
										int rval = "1".equals(rhs.getType()) ? 1
												: ("2".equals(rhs.getType()) ? 3
												: 2);

										lhs.setTypeName(lval == 1 ? teamA
												: (lval == 3 ? teamB : ""));
										rhs.setTypeName(rval == 1 ? teamA
												: (rval == 3 ? teamB : ""));

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 4 || oddNode.getTypeId() == 24) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareNumericPrefix((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareNumericPrefix(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Both start at 0 and are set in order. If parsing lhs
										// throws, rval also stays 0 and the pair compares equal.
										// An empty type also counts as 0.
										int lval = 0, rval = 0;
										try {
											// Only the first character is parsed, so "3+" and "3"
											// both rank 3 and "10" ranks 1. A non-digit first
											// character throws, and the catch below swallows it.
											lval = TextUtils.isEmpty(lhs.getType()) ? 0
													: Integer.valueOf(
													lhs.getType().substring(
															0, 1));
											rval = TextUtils.isEmpty(rhs.getType()) ? 0
													: Integer.valueOf(
													rhs.getType().substring(
															0, 1));
										} catch (Exception e) {
										}

										// Ascending by that leading digit. Options here get no new
										// label.
										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 7 || oddNode.getTypeId() == 26) {
					// Types 7 and 26 share one comparator, which ranks options by an equality test
					// on their type and relabels both.
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareEmptyOptions((V5OddsOption)lhs, (V5OddsOption)rhs);
									}

									private int compareEmptyOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										int lval = "".equals(lhs.getType()) ? 1 : 2;
										int rval = "".equals(rhs.getType()) ? 1 : 2;

										lhs.setTypeName(lval == 1 ? "" : "");
										rhs.setTypeName(rval == 1 ? "" : "");

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 5) {
					if (oddNode.getOptions() != null) {
						// Unlike the other branches, labels are set before sorting and on every
						// option. Regex replaceAll removes each '1' and '2' from the type before
						// one more replacement. Each option's type must be non-null.
						for (final V5OddsOption option : oddNode.getOptions()) {
							option.setTypeName(option.getType()
									.replaceAll("1", "").replaceAll("2", "")
									.replaceAll("", ""));
						}

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareCharOptions((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareCharOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {
										String op = ",";
										String keys = "";

										// Orders by where op followed by the option's type occurs
										// in keys, as found by String.indexOf; an option that is
										// not found gets -1 and moves ahead of found ones.
										int lval = keys.indexOf(op + lhs.getType());
										int rval = keys.indexOf(op + rhs.getType());
										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 29) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareYesNoOptions((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareYesNoOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Options of type "yes" rank first.
										int lval = ("yes".equals(lhs.getType())) ? 1 : 2;
										int rval = ("yes".equals(rhs.getType())) ? 1 : 2;

										lhs.setTypeName(("yes".equals(lhs.getType())) ? ""
												: "");
										rhs.setTypeName(("yes".equals(rhs.getType())) ? ""
												: "");

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 30 || oddNode.getTypeId() == 35) {
					if (oddNode.getOptions() != null) {
						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareOverOptions( (V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareOverOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Same ordering as the over/under branch above: "over"
										// first, and both options labeled from one shared
										// formatted value.
										int lval = ("over".equals(lhs.getType())) ? 1: 2;
										int rval = ("over".equals(rhs.getType())) ? 1: 2;

										String value = AppHelper.formatScoreText(category, oddNode.getOvalueFloatValue(), oddNode.getTypeId());
										lhs.setTypeName(new StringBuilder().append((lval == 1) ? "" : "").append(value).toString());
										rhs.setTypeName(new StringBuilder().append((rval == 1) ? "" : "").append(value).toString());
										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 31) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareSideOptions31((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareSideOptions31(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Type "1" comes first with teamA, and any other type gets
										// teamB.
										int lval = ("1".equals(lhs.getType())) ? 1 : 2;
										int rval = ("1".equals(rhs.getType())) ? 1 : 2;

										lhs.setTypeName(new StringBuilder().append((lval == 1) ? teamA : teamB).append("").toString());
										rhs.setTypeName(new StringBuilder().append((rval == 1) ? teamA : teamB).append("").toString());


										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 36) {
					if (oddNode.getOptions() != null) {

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareSideOptions36((V5OddsOption) lhs, (V5OddsOption)rhs);
									}

									private int compareSideOptions36(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {

										// Same two-sided rule as type 31: type "1" first with
										// teamA, others after with teamB.
										int lval = ("1".equals(lhs.getType())) ? 1 : 2;
										int rval = ("1".equals(rhs.getType())) ? 1 : 2;

										lhs.setTypeName(new StringBuilder().append((lval == 1) ? teamA : teamB).append("").toString());
										rhs.setTypeName(new StringBuilder().append((rval == 1) ? teamA : teamB).append("").toString());

										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				} else if (oddNode.getTypeId() == 27) {
					if (oddNode.getOptions() != null) {
						oddNode.setTypename(new DecimalFormat("").format(oddNode.getOvalueFloatValue()));
						// Type 27 is the only branch that overrides the table's name and
						// description, formatting the item's float value into both. The pattern
						// keeps up to two decimals and drops trailing zeros, so 10.5 gives "10.5"
						// inside the text and 100 gives "100".
						oddNode._description = new DecimalFormat("哪支球队先得到####.##分").format(oddNode.getOvalueFloatValue());

						Collections.sort(oddNode.getOptions(),
								new java.util.Comparator(){

									public int compare(final Object lhs,
													   final Object rhs) {
										return compareScoreOptions((V5OddsOption)lhs, (V5OddsOption)rhs);
									}

									private int compareScoreOptions(
											final V5OddsOption lhs,
											final V5OddsOption rhs) {
										// Type "1" is labeled teamA and sorts first; every other
										// type gets teamB.
										int lval = "1".equals(lhs.getType()) ? 1 : 2;
										int rval = "1".equals(rhs.getType()) ? 1 : 2;
										lhs.setTypeName(lval == 1 ? teamA : teamB);
										rhs.setTypeName(rval == 1 ? teamA : teamB);
										return lval < rval ? -1
												: (lval == rval ? 0 : 1);
									}
								});
					}
				}
			}

		}
	}

	/**
	 * Same filter-then-label flow as decorateOddsInfo for big-order ranking entries, but with no
	 * reordering. Each entry gets its table name and a fieldTypeName built from fieldTypeId, which
	 * picks the side, plus the line value where its type uses one. A null rankingInfo or a null
	 * ranking list is ignored.
	 */
	public static void decorateRankingInfo(final V5MatchRankingInfo rankingInfo,
			final int category, final String teamA, final String teamB) {
		if (rankingInfo != null
				&& rankingInfo.getMatchBigOrderRanking() != null) {
			// Backward walk, so removals do not skip entries.
			for (int i = rankingInfo.getMatchBigOrderRanking().size() - 1; i >= 0; --i) {
				if (indexOfType(category, rankingInfo.getMatchBigOrderRanking()
						.get(i).oddsTypeId) == -1)
					rankingInfo.getMatchBigOrderRanking().remove(i);
			}
			for (final V5MatchBigOrderRanking node : rankingInfo
					.getMatchBigOrderRanking()) {
				// Non-null, because entries without a row were just removed.
				node.oddsTypeName = findType(category, node.oddsTypeId).typeName;

				if (node.oddsTypeId == 1 || node.oddsTypeId == 21
						|| node.oddsTypeId == 32 || node.oddsTypeId == 37
						|| node.oddsTypeId == 38 || node.oddsTypeId == 39
						|| node.oddsTypeId == 40) {
					// Side "1" uses teamA and the value as is; any other side uses teamB with the
					// value negated, so each side shows the line from its own view. Example: f =
					// -0.5 gives teamA + formatScoreText(-0.5) for side "1", and teamB + "+" +
					// formatScoreText(0.5) for the other side.
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;
					float f = node.getOvalueFloatValue();
					String value = "";
					if (fieldValue == 1) {
						// A zero line is formatted from a literal 0 with a "+" prefix on this
						// side.
						if (f == 0) {
							value = "+" + AppHelper.formatScoreText(category, 0,
									node.oddsTypeId);
						} else if (f > 0) {
							value = "+"
									+ AppHelper.formatScoreText(category, f,
											node.oddsTypeId);
						} else {
							value = AppHelper.formatScoreText(category, f,
									node.oddsTypeId);
						}

						node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? teamA : teamB).append(value).toString();
					} else {
						// After negation, a positive value gets a "+" prefix, and a negative one
						// goes to formatScoreText with no prefix.
						f = -f;
						// Zero gets a "-" prefix on this side instead of "+"; -0.0f still compares
						// equal to 0.
						if (f == 0) {
							value = "-" + AppHelper.formatScoreText(category, 0,
									node.oddsTypeId);
						} else if (f > 0) {
							value = "+"
									+ AppHelper.formatScoreText(category, f,
											node.oddsTypeId);
						} else {
							value = AppHelper.formatScoreText(category, f,
									node.oddsTypeId);
						}
						node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? teamA : teamB).append(value).toString();
					}
				} else if (node.oddsTypeId == 2 || node.oddsTypeId == 28
						|| node.oddsTypeId == 33) {
					// Three-way side rule: "1" is teamA, "2" is teamB, and any other field type
					// gets no team name.
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : ("2".equals(node.fieldTypeId) ? 3 : 2);
					node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? teamA : ((fieldValue == 3) ? teamB : "")).append("").toString();
				} else if (node.oddsTypeId == 3 || node.oddsTypeId == 22
						|| node.oddsTypeId == 34 || node.oddsTypeId == 41
						|| node.oddsTypeId == 42 || node.oddsTypeId == 43
						|| node.oddsTypeId == 44) {
					// Side "over" is ranked 1. The value comes from the entry's own float value
					// and typeId, not from a parent item.
					int fieldValue = "over".equals(node.fieldTypeId) ? 1 : 2;
					String value = AppHelper.formatScoreText(category, node.getOvalueFloatValue(), node.oddsTypeId);
					node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? "" : "").append(value).toString();
				} else if (node.oddsTypeId == 27) {
					// The table name is replaced by the entry's float value passed through a
					// DecimalFormat. The side then picks teamA for "1" and teamB otherwise.
					node.oddsTypeName = new DecimalFormat("").format(node.getOvalueFloatValue());

					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = fieldValue == 1 ? teamA : teamB;
				} else if (node.oddsTypeId == 25) {
					// The name embeds the raw ovalue string through %s; for example, an ovalue of
					// "1:0" is inserted as is.
					node.oddsTypeName = String.format("下一个进球(当前比分%s)", node.ovalue);

					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : ("2".equals(node.fieldTypeId) ? 3 : 2);
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? teamA : (fieldValue == 3 ? teamB : "")).append("").toString();
				} else if (node.oddsTypeId == 4 || node.oddsTypeId == 24) {
					node.fieldTypeName = node.fieldTypeName.contains("") ? node.fieldTypeName
							: (node.fieldTypeName + "");
				} else if (node.oddsTypeId == 7 || node.oddsTypeId == 26) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? "" : "").append("").toString();
				} else if (node.oddsTypeId == 5) {
					// fieldTypeId must be non-null. Each '1' and '2' is removed by regex, as for
					// option types in decorateOddsInfo.
					node.fieldTypeName = node.fieldTypeId.replaceAll("1", "")
							.replaceAll("2", "").replaceAll("", "");
				} else if (node.oddsTypeId == 29) {
					int fieldValue = "yes".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? "" : "").append("").toString();
				} else if (node.oddsTypeId == 30 || node.oddsTypeId == 35) {
					int fieldValue = "over".equals(node.fieldTypeId) ? 1 : 2;
					String value = AppHelper.formatScoreText(category, node.getOvalueFloatValue(), node.oddsTypeId);
					node.fieldTypeName = new StringBuilder().append((fieldValue == 1) ? "" : "").append(value).toString();
				} else if (node.oddsTypeId == 31) {
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? teamA : teamB).append("").toString();
				} else if (node.oddsTypeId == 36) {
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? teamA : teamB).append("").toString();
				}
			}
		}
	}

	/**
	 * Same flow as decorateRankingInfo, but each record supplies its own category (gameItemId) and
	 * team names (homeName, guestName). One call can therefore handle records from different
	 * categories. A null records or a null result list is ignored.
	 */
	public static void decorateGuessRecords(final ReplyInfo<ArrayList<GuessRecord>> records) {
		if (records != null && records.getResults() != null) {
			// Backward removal keeps indexes valid; records are matched against the table by their
			// own gameItemId.
			for (int i = records.getResults().size() - 1; i >= 0; --i) {
				final GuessRecord node = records.getResults().get(i);
				if (indexOfType(node.gameItemId, node.oddsTypeId) == -1)
					records.getResults().remove(i);
			}
			for (final GuessRecord node : records.getResults()) {
				// Non-null, because records without a row for their gameItemId were just removed.
				node.oddsTypeName = findType(node.gameItemId, node.oddsTypeId).typeName;

				if (node.oddsTypeId == 1 || node.oddsTypeId == 21
						|| node.oddsTypeId == 32 || node.oddsTypeId == 37
						|| node.oddsTypeId == 38 || node.oddsTypeId == 39
						|| node.oddsTypeId == 40) {

					// Same sign handling as in decorateRankingInfo, with homeName for side "1" and
					// guestName for the other side. Example: f = 1.5 gives homeName + "+" +
					// formatScoreText(1.5) for side "1", and guestName + formatScoreText(-1.5) for
					// the other side.
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;

					float f = node.getOvalueFloatValue();
					String value = "";
					if (fieldValue == 1) {
						if (f == 0) {
							value = "+" + AppHelper.formatScoreText(node.gameItemId, 0,
									node.oddsTypeId);
						} else if (f > 0) {
							value = "+"
									+ AppHelper.formatScoreText(node.gameItemId, f,
											node.oddsTypeId);
						} else {
							value = AppHelper.formatScoreText(node.gameItemId, f,
									node.oddsTypeId);
						}
						node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : node.guestName).append(value).toString();
					} else {
						f = -f;
						if (f == 0) {
							value = "-" + AppHelper.formatScoreText(node.gameItemId, 0,
									node.oddsTypeId);
						} else if (f > 0) {
							value = "+"
									+ AppHelper.formatScoreText(node.gameItemId, f,
											node.oddsTypeId);
						} else {
							value = AppHelper.formatScoreText(node.gameItemId, f,
									node.oddsTypeId);
						}
						node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : node.guestName).append(value).toString();
					}
				} else if (node.oddsTypeId == 2 || node.oddsTypeId == 28
						|| node.oddsTypeId == 33) {
					// Three-way side rule: "1" is homeName, "2" is guestName, and any other field
					// type gets no team name.
					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : ("2".equals(node.fieldTypeId) ? 3 : 2);
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : ((fieldValue == 3) ? node.guestName : "")).append("").toString();
				} else if (node.oddsTypeId == 3 || node.oddsTypeId == 22
						|| node.oddsTypeId == 34 || node.oddsTypeId == 41
						|| node.oddsTypeId == 42 || node.oddsTypeId == 43
						|| node.oddsTypeId == 44) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					String value = AppHelper.formatScoreText(node.gameItemId, node.getOvalueFloatValue(), node.oddsTypeId);
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? "" : "").append(value).toString();
				} else if (node.oddsTypeId == 27) {
					node.oddsTypeName = new DecimalFormat("").format(node.getOvalueFloatValue());

					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = fieldValue == 1 ? node.homeName : node.guestName;
				} else if (node.oddsTypeId == 25) {
					// Same embedding of the raw ovalue into the name as in decorateRankingInfo.
					node.oddsTypeName = String.format("下一个进球(当前比分%s)", node.ovalue);

					int fieldValue = "1".equals(node.fieldTypeId) ? 1 : ("2".equals(node.fieldTypeId) ? 3 : 2);
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : (fieldValue == 3 ? node.guestName : "")).append("").toString();
				} else if (node.oddsTypeId == 4 || node.oddsTypeId == 24) {
					node.fieldTypeName = node.fieldTypeName.contains("") ? node.fieldTypeName
							: (node.fieldTypeName + "");
				} else if (node.oddsTypeId == 7 || node.oddsTypeId == 26) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? "" : "").append("").toString();
				} else if (node.oddsTypeId == 5) {
					// fieldTypeId must be non-null here; '1' and '2' characters are removed by
					// regex.
					node.fieldTypeName = node.fieldTypeId.replaceAll("1", "")
							.replaceAll("2", "").replaceAll("", "");
				} else if (node.oddsTypeId == 29) {
					int fieldValue = "yes".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? "" : "").append("").toString();
				} else if (node.oddsTypeId == 30 || node.oddsTypeId == 35) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					String value = AppHelper.formatScoreText(node.gameItemId, node.getOvalueFloatValue(), node.oddsTypeId);
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? "" : "").append(value).toString();
				} else if (node.oddsTypeId == 31) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : node.guestName).append("").toString();
				} else if (node.oddsTypeId == 36) {
					int fieldValue = "".equals(node.fieldTypeId) ? 1 : 2;
					node.fieldTypeName = new StringBuilder().append(fieldValue == 1 ? node.homeName : node.guestName).append("").toString();
				}
			}
		}
	}

	/**
	 * One table row. category and typeId form the lookup key, and typeName and description are
	 * copied onto items. The fields are public and non-final, and findType returns the shared
	 * instance, so changing a returned row changes it for every later lookup.
	 */
	private static class OddsTypeInfo {
		public int category;
		public int typeId;
		public String typeName;
		public String description;

		public OddsTypeInfo(final int _category, final int _typeId,
				final String _typeName, final String _description) {
			category = _category;
			typeId = _typeId;
			typeName = _typeName;
			description = _description;
		}
	}
}
