package com.calvinex.android.drawindiettimer.classic.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 共通的に使用するユーティリティ
 *
 */
public class CommonUtils {

	/**
	 * 日時から日時のファイル接尾語文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainFileSuffixDateTimeString(Date clock) {
		// A new SimpleDateFormat is built on every call, using the default locale and time zone. A
		// null date gives an empty string in all the formatters below.
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(clock);
	}

	/**
	 * 日時から日時の文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainDateTimeString(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(clock);
	}

	/**
	 * 日時から時分の文字列を生成
	 * 
	 * @param clock 時分
	 * @return androidStyle String
	 */
	public static String getHourMinuteString(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("HH:mm").format(clock);
	}

	/**
	 * 日時から日付の文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainDateString(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy/MM/dd").format(clock);
	}

	/**
	 * 日時から時刻の文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainTimeString(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("HH:mm:ss.SSS").format(clock);
	}

	/**
	 * 年月の文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainYearMonthStringJ(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy年M月").format(clock);
	}

	/**
	 * 月日の文字列を生成
	 * 
	 * @param clock 日時
	 * @return androidStyle String
	 */
	public static String obtainMonthDayString(Date clock) {
		if (clock == null) {
			return "";
		}
		return new SimpleDateFormat("M/d").format(clock);
	}

	/**
	 * 引数として渡された日時が同一の月かどうか判定
	 * 
	 * @param target 比較日時１
	 * @param check 比較日時２
	 * @return 日時が同一の月かどうか
	 */
	public static boolean isSameMonth(Date target, Date check){

		if(target == null && check == null){
			return true;
		}

		if(target == null || check == null){
			return false;
		}

		// Comparing the first instant of each month means the year must match as well.
		return obtainFirstDateOfMonth(target).equals(obtainFirstDateOfMonth(check));

	}

	/**
	 * 日時文字列から正午の日時を変換
	 * 
	 * @param dateTimeStr 変換対象の日時文字列
	 * @return 変換した正午の日時（日付文字列異常の場合は正午の現在日時）
	 */
	public static Date convDateOfNoon(String dateTimeStr){
		// A null or unparsable string falls back to today at noon.
		return convDateOfNoon(obtainDateFromDateString(dateTimeStr));
	}

	/**
	 * 日時文字列から日の初めの日時を変換
	 * 
	 * @param dateTimeStr 変換対象の日時文字列
	 * @return 変換した日の初めの日時（日付文字列異常の場合は日の初めの現在日時）
	 */
	public static Date getFirstTimeOfDate(String dateTimeStr){
		return getFirstTimeOfDate(obtainDateFromDateString(dateTimeStr));
	}

	/**
	 * 日時文字列から日の終りの日時を変換
	 * 
	 * @param dateTimeStr 変換対象の日時文字列
	 * @return 変換した日の終りの日時（日付文字列異常の場合は日の終りの現在日時）
	 */
	public static Date getLastTimeOfDate(String dateTimeStr){
		return getLastTimeOfDate(obtainDateFromDateString(dateTimeStr));
	}

	/**
	 * 日時から正午の日時を変換
	 * 
	 * @param target 変換対象の日時
	 * @return 変換した正午の日時
	 */
	public static Date convDateOfNoon(Date target){
		Date noonDate = target;
		if(noonDate == null){
			noonDate = new Date(); // デフォルト：現在日時
		}
		Calendar calendarObj = Calendar.getInstance();
		calendarObj.setTime(noonDate);
		calendarObj.set(Calendar.HOUR_OF_DAY, 12) ;
		calendarObj.set(Calendar.MINUTE, 0) ;
		calendarObj.set(Calendar.SECOND, 0) ;
		calendarObj.set(Calendar.MILLISECOND, 0) ;
		return calendarObj.getTime();
	}

	/**
	 * 日時から日の初めの日時を変換
	 * 
	 * @param target 変換対象の日時
	 * @return 変換した日の初めの日時
	 */
	public static Date getFirstTimeOfDate(Date target){
		Date firstTimeDate = target;
		if(firstTimeDate == null){
			firstTimeDate = new Date(); // デフォルト：現在日時
		}
		Calendar calendarObj = Calendar.getInstance();
		calendarObj.setTime(firstTimeDate);
		calendarObj.set(Calendar.HOUR_OF_DAY, 0) ;
		calendarObj.set(Calendar.MINUTE, 0) ;
		calendarObj.set(Calendar.SECOND, 0) ;
		calendarObj.set(Calendar.MILLISECOND, 0) ;
		return calendarObj.getTime();
	}

	/**
	 * 日時から日の終りの日時を変換
	 * 
	 * @param target 変換対象の日時
	 * @return 変換した日の終りの日時
	 */
	public static Date getLastTimeOfDate(Date target){
		Date lastTimeDate = target;
		if(lastTimeDate == null){
			lastTimeDate = new Date(); // デフォルト：現在日時
		}
		Calendar calendarObj = Calendar.getInstance();
		calendarObj.setTime(lastTimeDate);
		calendarObj.set(Calendar.HOUR_OF_DAY, 23) ;
		calendarObj.set(Calendar.MINUTE, 59) ;
		calendarObj.set(Calendar.SECOND, 59) ;
		calendarObj.set(Calendar.MILLISECOND, 999) ;
		return calendarObj.getTime();
	}

	/**
	 * 日時文字列から日時を生成
	 * yyyy/MM/dd
	 * 
	 * @param dateStr 日時文字列
	 * @return androidStyle Date
	 */
	public static Date obtainDateFromDateString(String dateStr) {
		if (dateStr == null) {
			return null;
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// parse(String) reads from the start and ignores trailing text, so a date-time string
			// also parses. The format is lenient by default, so an out-of-range month or day rolls
			// over rather than failing.
			return sdf.parse(dateStr);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 日時文字列から日時を生成
	 * yyyy/MM/dd HH:mm:ss.SSS
	 * 
	 * @param dateTimeStr 日時文字列
	 * @return androidStyle Date
	 */
	public static Date obtainDateFromDateTimeString(String dateTimeStr) {
		if (dateTimeStr == null) {
			return null;
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
			return sdf.parse(dateTimeStr);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 指定された日時が属する月の最初の日時の生成
	 * 
	 * @param clock 月を特定する日時
	 * @return androidStyle Date
	 */
	public static Date obtainFirstDateOfMonth(Date clock) {
		Date target = clock;
		if(target == null){
			target = new Date(); // デフォルト：現在
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(target);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 指定された日時が属する月の最後の日時の生成
	 * 
	 * @param clock 月を特定する日時
	 * @return androidStyle Date
	 */
	public static Date obtainLastDateOfMonth(Date clock) {
		Date target = clock;
		if(target == null){
			target = new Date(); // デフォルト：現在
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(target);
		// getActualMaximum follows the month's real length, including leap-year February.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE)); // 最終日
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/**
	 * 指定された日時が属する週の最初の日時の生成<br>
	 * firstDayOfWeek :<br>
	 * ・日曜日＝１<br>
	 * ・土曜日＝７<br>
	 * 
	 * @param clock 週を特定する日時
	 * @param firstDayOfWeek 最初の曜日
	 * @return androidStyle Date
	 */
	public static Date obtainFirstDateOfWeek(Date clock, int firstDayOfWeek) {
		Date target = clock;
		if(target == null){
			target = new Date(); // デフォルト：現在
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(target);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Normalises the argument into 1..7, because Java's % keeps the sign of the dividend. For
		// example, 8 gives 1, 0 gives 0 and then 7, and -8 gives -1 and then 6.
		int startFlg = (firstDayOfWeek -1) % Calendar.DAY_OF_WEEK + 1;
		if(startFlg < Calendar.SUNDAY){ // 日曜日未満なら７添加
			startFlg = startFlg + Calendar.DAY_OF_WEEK;
		}
		// 最初の曜日になるまで１日ずつ戻す
		while(startFlg != cal.get(Calendar.DAY_OF_WEEK)){
			cal.add(Calendar.DATE, -1);
		}
		return cal.getTime();
	}
	
	/**
	 * 指定された日時が属するカレンダー表示の最初の日時の生成<br>
	 * firstDayOfWeek :<br>
	 * ・日曜日＝１<br>
	 * ・土曜日＝７<br>
	 * 
	 * @param clock カレンダー表示を特定する日時
	 * @param firstDayOfWeek 最初の曜日
	 * @return androidStyle Date
	 */
	public static Date obtainFirstDateOfCalendar(Date clock, int firstDayOfWeek) {
		// Unlike the other helpers, a null date returns null here instead of using the current
		// date. The result is the first cell of a month grid: the week start on or before the 1st.
		if(clock == null){
			return null;
		}
		Date firstDateOfMonth = obtainFirstDateOfMonth(clock);
		return obtainFirstDateOfWeek(firstDateOfMonth, firstDayOfWeek);
	}

	/**
	 * 指定された日時が属する週の最後の日時の生成<br>
	 * firstDayOfWeek :<br>
	 * ・日曜日＝１<br>
	 * ・土曜日＝７<br>
	 * 
	 * @param clock 週を特定する日時
	 * @param firstDayOfWeek 最初の曜日
	 * @return androidStyle Date
	 */
	public static Date obtainLastDateOfWeek(Date clock, int firstDayOfWeek) {
		// 指定された日時が属する週の最初の日時
		Date firstDate = obtainFirstDateOfWeek(clock, firstDayOfWeek);

		Calendar cal = Calendar.getInstance();
		cal.setTime(firstDate);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		// Calendar.DAY_OF_WEEK is the field constant 7, so this adds 6 days to reach the week's
		// last day.
		cal.add(Calendar.DATE, Calendar.DAY_OF_WEEK - 1);
		return cal.getTime();
	}

	/**
	 * 指定された日時が属する年の最初の日時の生成
	 * monthOfStartYearはCalendar.MONTHの値（0=1月）で指定する。
	 * 
	 * @param clock 年を特定する日時
	 * @param monthOfStartYear 何月始まりを年の始めとするか
	 * @return androidStyle Date
	 */
	public static Date obtainFirstDateOfYear(Date clock, int monthOfStartYear) {
		Date target = clock;
		if(target == null){
			target = new Date(); // デフォルト：現在
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(target);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Keeps the move within -11..0 months. With a start of 3 and a current month of 1, 3-1=2
		// becomes -10, landing on that month in the previous year.
		int addMonth = monthOfStartYear - cal.get(Calendar.MONTH);
		if(addMonth > 0){
			addMonth = addMonth - 12;
		}
		cal.add(Calendar.MONTH, addMonth); // 年始の月に移動
		return cal.getTime();
	}

	/**
	 * 指定された日時が属する年の最後の日時の生成
	 * monthOfStartYearはCalendar.MONTHの値（0=1月）で指定する。
	 * 
	 * @param clock 年を特定する日時
	 * @param monthOfStartYear 何月始まりを年の始めとするか
	 * @return androidStyle Date
	 */
	public static Date obtainLastDateOfYear(Date clock, int monthOfStartYear) {
		// 指定された日時が属する年の最初の日時
		Date firstDate = obtainFirstDateOfYear(clock, monthOfStartYear);
		Calendar cal = Calendar.getInstance();
		cal.setTime(firstDate);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		// Starting from day 1 of the start month, +12 months -1 day is the last day of the month
		// before it, one year on.
		cal.add(Calendar.MONTH, 12); // １年後へ
		cal.add(Calendar.DATE, -1); // １日前へ
		return cal.getTime();
	}

	/**
	 * BigDecimalの文字列化。
	 * 小数点も維持し、科学技術表示も廃止する。
	 * 
	 * @param bd 対象のBigDecimal
	 * @return 文字列（NULLの場合は空文字）
	 */
	public static String obtainBigDecimalString(BigDecimal bd){
		return bd != null ? bd.toPlainString() : "";
	}
	
	/**
	 * 文字列からBigDecimalの生成
	 * 
	 * @param numberStr 数字パターン文字列
	 * @return BigDecimal
	 */
	public static BigDecimal obtainBigDecimalFromString(String numberStr) {
		if (numberStr == null || "".equals(numberStr.trim())) {
			return null;
		}
		// Unlike convStringToBigDecimalWithoutComma, a non-numeric string throws
		// NumberFormatException here.
		return new BigDecimal(numberStr.trim());
	}

	/**
	 * 引数の日付に引数の年数を加えた日付を生成して返却する。
	 * 
	 * @param targetDate 対象となる日付
	 * @param addYears 引数の日付に加える分の年数
	 * @return 対象日付を操作した日付（エラー時はNULL）
	 */
	public static Date shiftYears(Date targetDate, int addYears){

		// 引数異常ならNULLを返却
		if(targetDate == null){
			return null;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(targetDate);
		// Calendar.add clamps the day, so a leap day moved to a non-leap year becomes the 28th.
		cal.add(Calendar.YEAR, addYears);
		return cal.getTime();

	}

	/**
	 * 引数の日付に引数のヶ月を加えた日付を生成して返却する。
	 * ただし、対象日付が月の最終日の場合、または
	 * 移動先の月の最終日以降の日の場合は、移動先の最終日に日付を移す。
	 * 
	 * @param targetDate 対象となる日付
	 * @param addMonths 引数の日付に加える分のヶ月
	 * @return 対象日付を操作した日付
	 */
	public static Date shiftMonths(Date targetDate, int addMonths){

		Date tDate =  targetDate;
		if(tDate == null){
			// 引数異常なら当日の日付を使用（NULLを返却しません）
			tDate = new Date();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(tDate);

		int dayOfTargetMonth = cal.get(Calendar.DAY_OF_MONTH); // 月移動前の対象日付の日
		boolean isLastDateOfTargetMonth = dayOfTargetMonth >= cal.getActualMaximum(Calendar.DAY_OF_MONTH); // 月移動前の月の最終日かどうか
		// Moving from day 1 keeps add from clamping, and the original day is reapplied below. The
		// time of day is kept.
		cal.set(Calendar.DAY_OF_MONTH, 1); // 引数の指定月の１日を対象として設定
		cal.add(Calendar.MONTH, addMonths); // 引数の指定月分移動

		// For example, the last day of a 30-day month plus one month gives the 31st, and the 31st
		// moved into February gives its last day.
		if(isLastDateOfTargetMonth || dayOfTargetMonth >= cal.getActualMaximum(Calendar.DAY_OF_MONTH)){
			// 実基準日(tDate)が月最終日、または、移動後の月の最終日以降の日付の場合
			// 日付は指定月の最終日に移す
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		}else{
			cal.set(Calendar.DAY_OF_MONTH, dayOfTargetMonth);
		}

		return cal.getTime();

	}

	/**
	 * 引数の日付に引数の日数を加えた日付を生成して返却する。
	 * 
	 * @param targetDate 対象となる日付
	 * @param addDays 引数の日付に加える分の日数
	 * @return 対象日付を操作した日付
	 */
	public static Date shiftDays(Date targetDate, int addDays){

		Date tDate =  targetDate;
		if(tDate == null){
			// 引数異常なら当日の日付を使用（NULLを返却しません）
			tDate = new Date();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(tDate);
		cal.add(Calendar.DAY_OF_MONTH, addDays);
		return cal.getTime();

	}

	/**
	 * 配列を新たに再構築する。
	 * ・追加したい文字列がNULL、ブランクの場合は追加しない。
	 * ・入力の配列からNULL、ブランクの要素は除外する。
	 * ・入力の配列から重複を除外する。
	 * ・入力の配列の最後に引数の文字列を追加する。
	 * ・結果が空の場合はNULLを返却する。
	 * 
	 * @param stringArray 配列
	 * @param toAddString 追加の文字列
	 * @return 再構築後の配列
	 */
	public static String[] rebuildArray(String[] stringArray, String toAddString){

		if(toAddString != null){
			toAddString = toAddString.trim();
		}

		if(toAddString == null || "".equals(toAddString)){
			// 追加の文字列にNULL、ブランクは不可
			toAddString = null;
		}

		if(stringArray == null){
			// 入力の配列がNULLなら
			// 　追加文字列がNULLならそのままNULLを返却
			// 　追加文字列があれば、追加文字列のみの配列を生成して返却
			if(toAddString == null){
				return null;
			}else{
				return new String[]{toAddString};
			}
		}

		// Keeps the first occurrence and the input order. If toAddString is already present it
		// stays in its earlier position rather than moving to the end.
		List<String> listResult = new ArrayList<String>();
		for(String checkTo : stringArray){
			if(checkTo != null){
				checkTo = checkTo.trim();
			}
			if(checkTo == null || "".equals(checkTo)){
				// NULL、ブランクの要素は除外
				checkTo = null;
			}
			if(checkTo == null){
				continue;
			}
			boolean isDuplicate = false;
			for(String existCheckTo : listResult){
				if(checkTo.equals(existCheckTo)){
					isDuplicate = true;
					break;
				}
			}
			if(!isDuplicate){
				listResult.add(checkTo);
			}
		}

		if(toAddString != null){
			boolean isDuplicate = false;
			for(String existCheckTo : listResult){
				if(toAddString.equals(existCheckTo)){
					isDuplicate = true;
					break;
				}
			}
			if(!isDuplicate){
				listResult.add(toAddString);
			}
		}

		// An empty or all-blank array with nothing to add also gives null.
		String[] returnStringArray = null;
		if(!listResult.isEmpty()){
			// リスト→配列に変換
			returnStringArray = listResult.toArray(new String[listResult.size()]);
		}

		return returnStringArray;

	}

	/**
	 * 引数のBigDecimalをカンマ区切り形式文字列に変換
	 * 
	 * @param target 入力BigDecimal
	 * @return カンマ区切り形式文字列
	 */
	public static String convBigDecimalToStringWithComma(BigDecimal target){

		if(target == null){
			return null;
		}

		// 入力値のBigDecimalの文字列で扱う
		String returnValue = target.toPlainString();

		String decimalPart = ""; // 小数点部分の文字列
		int lastIndexOfDecimalPoint = returnValue.lastIndexOf("."); // 最後の小数点のindexを確認
		if(lastIndexOfDecimalPoint >= 0){
			// 小数点が存在していたら、小数点以下の部分を別で保持
			decimalPart = returnValue.substring(lastIndexOfDecimalPoint);
			// 戻り値からは削除
			returnValue = returnValue.substring(0, lastIndexOfDecimalPoint);
		}

		// 切り取り位数の文字数
		int cutLength = 3;

		int numberOfDigit = returnValue.length(); // 整数部分の位数
		int modOfLastNumber = numberOfDigit % cutLength; // 余り部分の位数
		// For -1234567.89, the integer part "-1234567" has 8 characters, a remainder of 2 and 2
		// blocks, which gives "-1,234,567.89".
		int countBlock = (numberOfDigit - modOfLastNumber) / cutLength; // 位数を区切って切り取れる数

		StringBuilder stringBuilderWithComma = new StringBuilder();
		int marker = 0; // 文字書き込み位置

		if(modOfLastNumber > 0){
			// 切り取り位数以下の部分を先に書き込む
			stringBuilderWithComma.append(returnValue.substring(0, modOfLastNumber));
			marker = marker + modOfLastNumber;
		}

		for(int i = 0; i < countBlock; i++){
			if(i > 0 || (i <= 0 && modOfLastNumber > 0)){
				// ２ブロック以降、または、１ブロック目だが余り部分があるなら
				stringBuilderWithComma.append(",");
			}
			stringBuilderWithComma.append(
					returnValue.substring(marker, marker + cutLength));
			marker = marker + cutLength;
		}

		stringBuilderWithComma.append(decimalPart);
		// The minus sign counts as a digit, so "-123456" first builds "-,123,456"; this replace
		// turns it into "-123,456".
		return stringBuilderWithComma.toString().replace("-,", "-");

	}

	/**
	 * 引数の文字列のカンマ区切りを
	 * 除外しBigDecimalに変換
	 * 
	 * @param target 入力文字列
	 * @return BigDecimal（数値でない場合はNULL）
	 */
	public static BigDecimal convStringToBigDecimalWithoutComma(String target){

		if(target == null){
			return null;
		}

		// 入力値の不要な文字を除去
		String returnValue = target //
				.replaceAll(",", "") //
				.replaceAll(" ", "");
		// Only commas and ASCII spaces are removed; other whitespace or an empty result fails to
		// parse and gives null.
		BigDecimal returnBigDecimal = null;
		try{
			returnBigDecimal = new BigDecimal(returnValue);
		}catch(NumberFormatException e){
			// 数値ではない文字列なら例外→NULLを返却
			return null;
		}

		return returnBigDecimal;

	}

	/**
	 * 文字列カンマ区切り形式文字列をリストに変換（重複文字列は除外する）
	 * 
	 * @param commaSeparatedString カンマ区切り形式文字列
	 * @return リスト
	 */
	public static List<String> toStringList(String commaSeparatedString) {
		// Never returns null. Entries are trimmed, blanks are dropped and the first of any
		// duplicates is kept.
		List<String> returnList = new CopyOnWriteArrayList<String>(); // 返却リスト
		if(commaSeparatedString == null){
			return returnList;
		}
		String[] stringArray = commaSeparatedString.split(",");
		for(String inputStr : stringArray){
			if(!returnList.contains(inputStr.trim()) && !"".equals(inputStr.trim())){
				returnList.add(inputStr.trim());
			}
		}
		return returnList;
	}

	/**
	 * 文字列カンマ区切り形式文字列を配列に変換
	 * 
	 * @param commaSeparatedString カンマ区切り形式文字列
	 * @return 配列
	 */
	public static String[] toStringArray(String commaSeparatedString) {
		String[] returnStringArray = null;
		List<String> returnList = toStringList(commaSeparatedString); // リスト
		// No entries gives null rather than an empty array.
		if (returnList.isEmpty()) {
			return returnStringArray;
		}
		returnStringArray = new String[returnList.size()];
		for (int i = 0; i < returnList.size(); i++) {
			returnStringArray[i] = returnList.get(i);
		}
		return returnStringArray;
	}

	/**
	 * 文字列リストに文字列リストを追加する。<br>
	 * 重複する文字列は追加しない。
	 * 
	 * @param originList 原文字列リスト（NULL可能）
	 * @param addList 追加文字列リスト（NULL可能）
	 * @return 結合後文字列リスト
	 */
	public static List<String> appendStringList(List<String> originList, List<String> addList){
		List<String> result;
		if(originList == null){
			result = new CopyOnWriteArrayList<String>();
		}else{
			// Both lists are copied, so the arguments are never modified. Duplicates and nulls
			// already in originList are kept; only additions are filtered.
			result = new CopyOnWriteArrayList<String>(originList);
		}
		List<String> workAddList;
		if(addList == null){
			workAddList = new CopyOnWriteArrayList<String>();
		}else{
			workAddList = new CopyOnWriteArrayList<String>(addList);
		}
		for(String addStr : workAddList){
			if(addStr != null && !result.contains(addStr)){
				result.add(addStr);
			}
		}
		return result;
	}

}
