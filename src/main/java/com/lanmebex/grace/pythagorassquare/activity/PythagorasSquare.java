package com.lanmebex.grace.pythagorassquare.activity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Pythagoras square.
 * <p>
 * Algorithm:
 * Matrix with nine numbers and 0 value by default.
 * <p>
 * We use the user's birth date: day, month and year;
 * The method generates the sum of all digits of the user's date of birth.
 * Generate sum of all digits of that sum;
 * <p>
 * We take the sum of all digits of the user's date of birth minus double the first digit of the day.
 * And we generate sum of all digits of that number.
 * <p>
 * Summarize all:
 * date of birth(d,m,y)+total sum of all numbers(b)+total sum of all sum numbers(c)+
 * total sum of all numbers(d-2d1)+last total sum of all sum numbers(e).
 * <p>
 * We count how many times each digit from 1 to 9 occurs in the resulting string
 * and add that count to the value of the matching key.
 */
public class PythagorasSquare {


    public static final int FROM_YEAR = 1900;


    /**
     * Read once when the class loads, so the year range stays fixed while the process runs.
     */
    public static final int TO_YEAR = Calendar.getInstance().get(Calendar.YEAR);


    /**
     * Keys 1-9 kept in insertion order. Digit 0 has no key and is never counted.
     */
    private HashMap<Integer, Integer> numbers = new LinkedHashMap<>();


    public PythagorasSquare() {
        for (int i = 0; i < 9; ) {
            numbers.put(++i, 0);
        }
    }


    /**
     * Counts are added to the instance map and never reset, so a second call on the same instance
     * adds to the first call's counts. For 5/3/1990: "531990" sums to 27, then 2+7 = 9, 27 - 2*5 =
     * 17 and 1+7 = 8. The string "531990279178" then adds 1:2, 2:1, 3:1, 5:1, 7:2, 8:1 and 9:3.
     */
    private HashMap<Integer, Integer> generate(int day, int month, int year) {


        int total_1;
        int total_2;
        int total_3;


        String s_day = String.valueOf(day);
        String s_month = String.valueOf(month);
        String s_year = String.valueOf(year);


        String s_date = s_day + s_month + s_year;
        char[] date_char = s_date.toCharArray();


        total_1 = 0;
        for (char c : date_char) {
            total_1 += Character.getNumericValue(c);
        }


        String s_total_1 = String.valueOf(total_1);
        char[] total_1_char = s_total_1.toCharArray();


        total_2 = 0;
        for (char c : total_1_char) {
            total_2 += Character.getNumericValue(c);
        }
        total_3 = total_1 - (Character.getNumericValue(s_day.charAt(0)) * 2);


        String s_total_3 = String.valueOf(Math.abs(total_3));
        char[] total_3_char = s_total_3.toCharArray();


        int total_4 = 0;
        for (char c : total_3_char) {
            total_4 += Character.getNumericValue(c);
        }


        String s_all = s_day + s_month + s_year + String.valueOf(total_1) + String.valueOf(total_2) + String.valueOf(total_3) + String.valueOf(total_4);
        char[] all_char = s_all.toCharArray();


        for (char c : all_char) {
            for (HashMap.Entry<Integer, Integer> entry : numbers.entrySet()) {
                if (entry.getKey() == Character.getNumericValue(c)) {
                    entry.setValue(entry.getValue() + 1);
                }
            }
        }


        return numbers;
    }


    public String[] generateAndConvertToString(int day, int month, int year) {
        HashMap<Integer, Integer> fields = generate(day, month, year);


        String[] array = new String[9];


        for (HashMap.Entry<Integer, Integer> entry : fields.entrySet()) {
            // Keys 1-9 map to indexes 0-8. A digit never seen gives "", and 9 counted three times
            // gives "999".
            int position = entry.getKey() - 1;


            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < entry.getValue(); i++) {
                digits.append(String.valueOf(entry.getKey()));
            }
            array[position] = digits.toString();
        }


        return array;
    }
}
