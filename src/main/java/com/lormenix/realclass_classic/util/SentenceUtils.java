package com.lormenix.realclass_classic.util;

import androidx.core.util.Pair;

import com.lormenix.realclass_classic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Splits sentences into words, turns word indices into text ranges, and formats times, dates and
 * phone numbers for display.
 *
 * A word is a run of non-space characters without the punctuation around it ("Hello," gives
 * "Hello"; "don't" stays whole). Word indices count these words from 0, in sentence order.
 */
public class SentenceUtils {

    private static final Random RANDOM = new Random();

    /**
     * Finish animations (animation-lists) picked at random.
     */
    private static final int[] FINISH_ANIMATION_IDS = {
            R.drawable.finish_animation_1,
            R.drawable.finish_animation_2,
            R.drawable.finish_animation_3
    };

    /**
     * [start, end) character range of every word, in sentence order.
     */
    public static List<Pair<Integer, Integer>> getSplittedIndices(String sentence) {
        List<Pair<Integer, Integer>> indices = new ArrayList<>();
        if (sentence == null) {
            return indices;
        }
        int length = sentence.length();
        int i = 0;
        while (i < length) {
            while (i < length && Character.isWhitespace(sentence.charAt(i))) {
                i++;
            }
            int tokenEnd = i;
            while (tokenEnd < length && !Character.isWhitespace(sentence.charAt(tokenEnd))) {
                tokenEnd++;
            }
            int start = i;
            int end = tokenEnd;
            while (start < end && !Character.isLetterOrDigit(sentence.charAt(start))) {
                start++;
            }
            while (end > start && !Character.isLetterOrDigit(sentence.charAt(end - 1))) {
                end--;
            }
            // A token of punctuation only ("-", "...") is not a word.
            if (start < end) {
                indices.add(new Pair<>(start, end));
            }
            i = tokenEnd;
        }
        return indices;
    }

    /**
     * The words of the sentence, in the same order as getSplittedIndices.
     */
    public static List<String> genSplittedWords(String sentence) {
        List<String> words = new ArrayList<>();
        for (Pair<Integer, Integer> range : getSplittedIndices(sentence)) {
            words.add(sentence.substring(range.first, range.second));
        }
        return words;
    }

    /**
     * Default word indices when none are stored: every word of the sentence.
     */
    public static List<Integer> genWordIndices(String sentence) {
        List<Integer> wordIndices = new ArrayList<>();
        int numWords = getSplittedIndices(sentence).size();
        for (int i = 0; i < numWords; i++) {
            wordIndices.add(i);
        }
        return wordIndices;
    }

    /**
     * The character range from the first to the last of the given words. Null when no index
     * names a word of the sentence.
     */
    public static Pair<Integer, Integer> getSelectedIndices(String sentence, List<Integer> wordIndices) {
        if (wordIndices == null) {
            return null;
        }
        List<Pair<Integer, Integer>> ranges = getSplittedIndices(sentence);
        int first = -1;
        int last = -1;
        for (Integer index : wordIndices) {
            if (index == null || index < 0 || index >= ranges.size()) {
                continue;
            }
            if (first == -1 || index < first) {
                first = index;
            }
            if (last == -1 || index > last) {
                last = index;
            }
        }
        if (first == -1) {
            return null;
        }
        return new Pair<>(ranges.get(first).first, ranges.get(last).second);
    }

    /**
     * Index of the first word the selected text covers; -1 when the text is not in the sentence.
     */
    public static int findStartWordIndex(String sentence, String selected) {
        List<Integer> selectedWordIndices = findSelectedWordIndices(sentence, selected);
        if (selectedWordIndices.isEmpty()) {
            return -1;
        }
        return selectedWordIndices.get(0);
    }

    /**
     * Indices of the words the selected text covers, even partly; empty when the text is not in
     * the sentence.
     */
    public static List<Integer> findSelectedWordIndices(String sentence, String selected) {
        List<Integer> wordIndices = new ArrayList<>();
        if (sentence == null || selected == null || selected.isEmpty()) {
            return wordIndices;
        }
        int selectedStart = sentence.indexOf(selected);
        if (selectedStart == -1) {
            return wordIndices;
        }
        int selectedEnd = selectedStart + selected.length();
        List<Pair<Integer, Integer>> ranges = getSplittedIndices(sentence);
        for (int i = 0; i < ranges.size(); i++) {
            if (ranges.get(i).first < selectedEnd && ranges.get(i).second > selectedStart) {
                wordIndices.add(i);
            }
        }
        return wordIndices;
    }

    /**
     * The words at the given indices, in random order. Indices outside the words are skipped.
     */
    public static List<String> getShuffledSplittedSelectedWords(List<Integer> wordIndices, List<String> words) {
        List<String> selectedWords = new ArrayList<>();
        for (Integer index : wordIndices) {
            if (index != null && index >= 0 && index < words.size()) {
                selectedWords.add(words.get(index));
            }
        }
        Collections.shuffle(selectedWords, RANDOM);
        return selectedWords;
    }

    /**
     * An animation-list for a finish dialog, picked at random whatever the title.
     */
    public static int getRandomAnimationId(String title) {
        return FINISH_ANIMATION_IDS[RANDOM.nextInt(FINISH_ANIMATION_IDS.length)];
    }

    /**
     * The teacher's own finish animation-list; a random one for any other teacher.
     */
    public static int getRandomTeacherAnimationId(int teacherId) {
        switch (teacherId) {
            case Constants.TYLOR_TEACHER_ID:
                return R.drawable.finish_animation_tylor;
            case Constants.MINHO_TEACHER_ID:
                return R.drawable.finish_animation_minho;
            case Constants.LAURA_TEACHER_ID:
                return R.drawable.finish_animation_laura;
            case Constants.JINA_TEACHER_ID:
                return R.drawable.finish_animation_jina;
            case Constants.DAVID_TEACHER_ID:
                return R.drawable.finish_animation_david;
            case Constants.CHLOE_TEACHER_ID:
                return R.drawable.finish_animation_chloe;
            default:
                return getRandomAnimationId(null);
        }
    }

    /**
     * 75 gives "01:15".
     */
    public static String secondTommssTime(int second) {
        return String.format(Locale.KOREA, "%02d:%02d", second / 60, second % 60);
    }

    /**
     * 93784 gives "1일 2시간 3분".
     */
    public static String secondToDDHHMM(long second) {
        long days = second / (24 * 60 * 60);
        long hours = (second / (60 * 60)) % 24;
        long minutes = (second / 60) % 60;
        return String.format(Locale.KOREA, "%d일 %d시간 %d분", days, hours, minutes);
    }

    /**
     * 3723000 gives "01:02:03".
     */
    public static String millisecToHHMMSS(long millisec) {
        long second = millisec / 1000;
        return String.format(Locale.KOREA, "%02d:%02d:%02d", second / (60 * 60), (second / 60) % 60, second % 60);
    }

    public static String millisecToYyyyMmDd(long millisec) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(millisec));
    }

    /**
     * "01012345678" gives "010-1234-5678" and "0311234567" gives "031-123-4567". Other lengths are
     * returned as they are.
     */
    public static String toPhoneWithHyphen(String phoneNumber) {
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        if (digits.length() == 11) {
            return String.format("%s-%s-%s", digits.substring(0, 3), digits.substring(3, 7), digits.substring(7));
        }
        if (digits.length() == 10) {
            return String.format("%s-%s-%s", digits.substring(0, 3), digits.substring(3, 6), digits.substring(6));
        }
        return phoneNumber;
    }
}
