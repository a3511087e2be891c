/*
 * Runs the Trivia MIDlet end to end in MicroEmulator's windowless host. Each test starts a fresh
 * MIDlet in launch, then presses keys and fires commands on its screens directly, polling the
 * display until the expected screen is current. Private quiz fields are read by reflection through
 * get. Expected questions and correct answers are read straight from the question bank resources
 * by question and correct, so the MIDlet's own parsing is checked against them. The helpers build
 * on one another: menu picks an item, answer moves the highlight and selects, play runs a whole
 * game, and scoreScreen opens and closes the score form.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the MIDlet in MicroEmulator's windowless host, as the emulator does for a user. */
public class TriviaTest {

    /**
     * Each code is the character code of its digit, so 56 is '8'.
     */
    private static final int DOWN = 56, UP = 50, LEFT = 52, RIGHT = 54;   // keys 8, 2, 4 and 6

    private Trivia trivia;
    private QuizScreen quiz;
    private long launchedAt;

    @Before
    public void launch() throws Exception {
        // Taken before the host starts, so the check at the end of the splash test measures from
        // launch itself.
        launchedAt = System.currentTimeMillis();
        Headless.main(new String[]{"--usesystemclassloader", "Trivia"});
        // Headless.main has already started the named MIDlet, so the current MIDlet is the
        // instance under test.
        trivia = (Trivia) MIDletBridge.getCurrentMIDlet();
        quiz = trivia.quizScreen;
    }

    @Test(timeout = 20000)
    public void launchShowsTheSplashThenTheMainMenu() throws Exception {
        assertShows(trivia.splashScreen, 2000);
        assertShows(trivia.mainMenu, 8000);
        // At least 6000 ms pass between launch and the main menu, so the splash screen stays up at
        // least that long.
        assertTrue(System.currentTimeMillis() - launchedAt >= 6000);
        assertEquals(5, trivia.mainMenu.size());
        assertEquals("Play", trivia.mainMenu.getString(0));
    }

    @Test(timeout = 30000)
    public void playCountsTheRightAnswersAndOffersExitOrNewGame() throws Exception {
        menu(0);
        assertShows(quiz, 2000);
        next();
        Set<Integer> asked = new HashSet<Integer>();
        int expected = 0;
        for (int i = 0; i < 20; i++) {
            int id = quiz.questionIds[i];
            asked.add(id);
            assertEquals(question(id)[0], get(quiz, "questionText"));
            // The picks cycle 0, 1, 2, 3, so a question whose starred answer is the third (index
            // 2) counts only when i is 2, 6, 10, 14 or 18.
            if (i % 4 == correct(id)) expected++;
            answer(i % 4);
        }
        // Twenty distinct ids means no question is asked twice in one game.
        assertEquals(20, asked.size());
        assertEquals(expected, quiz.correctCount);

        // Game over: 4 and 6 switch between Exit (0) and New game (1)
        choose(0);
        quiz.keyPressed(RIGHT);
        assertEquals(1, get(quiz, "selectedChoice"));
        quiz.keyPressed(LEFT);
        assertEquals(0, get(quiz, "selectedChoice"));
        quiz.keyPressed(RIGHT);
        // Selecting New game resets the score to zero and shows the first question of the new
        // order.
        quiz.commandAction(quiz.selectCommand, quiz);
        assertEquals(0, quiz.correctCount);
        assertEquals(question(quiz.questionIds[0])[0], get(quiz, "questionText"));

        // A word wider than the screen, with no hyphen, still ends the wrap
        quiz.drawWrapped(Image.createImage(176, 176).getGraphics(), "Pneumonoultramicroscopicsilicovolcanoconiosis", 0, 0);

        quiz.commandAction(quiz.exitCommand, quiz);
        assertShows(trivia.mainMenu, 2000);
    }

    @Test(timeout = 40000)
    public void highScoreKeepsTheBestGame() throws Exception {
        play(true);
        String shown = scoreScreen();
        Calendar now = Calendar.getInstance();
        assertTrue(shown, shown.startsWith("Date: " + (now.get(Calendar.MONTH) + 1) + "/"
                + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR) + "\nTime: "));
        // (?s) lets .* run across the Date line; the minute must have two digits.
        assertTrue(shown, shown.matches("(?s).*\nTime: \\d+:\\d\\d\nScore: 20 out of 20"));

        // A second game with every answer wrong must not replace the stored 20.
        play(false);
        assertTrue(scoreScreen().endsWith("Score: 20 out of 20"));

        // A fresh HighScore built from the same MIDlet must report the same best score, record id
        // and minute as the live one.
        HighScore reread = new HighScore(trivia);
        assertEquals(20, reread.bestScore);
        assertEquals(trivia.highScore.recordId, reread.recordId);
        assertEquals(trivia.highScore.minute, reread.minute);
    }

    @Test(timeout = 20000)
    public void helpAndAboutReturnToTheMenuOnExit() throws Exception {
        Displayable[] screens = {trivia.helpScreen, trivia.aboutScreen};
        for (int i = 0; i < 2; i++) {
            menu(2 + i);
            assertShows(screens[i], 2000);
            trivia.commandAction(trivia.exitCommand, screens[i]);
            assertShows(trivia.mainMenu, 2000);
        }
    }

    @Test(timeout = 20000)
    public void exitShowsTheExitScreenThenEndsTheMidlet() throws Exception {
        menu(4);
        assertShows(trivia.exitScreen, 2000);
        // The MIDlet is still current while the exit screen first shows.
        assertSame(trivia, MIDletBridge.getCurrentMIDlet());
        long shown = System.currentTimeMillis();
        while (MIDletBridge.getCurrentMIDlet() == trivia) Thread.sleep(50);
        // The exit screen stays at least 2500 ms before the MIDlet ends.
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }

    @Test(timeout = 30000)
    public void everyQuestionLoadsAndTheHighlightStopsAtBothEnds() throws Exception {
        menu(0);
        next();
        for (int id = 0; id < 130; id++) {
            // With every slot holding the same id, loadQuestion shows that question whichever slot
            // it reads.
            Arrays.fill(quiz.questionIds, id);
            quiz.loadQuestion();
            String[] lines = question(id);
            assertEquals(lines[0], get(quiz, "questionText"));
            String[] choices = (String[]) get(quiz, "choices");
            for (int k = 0; k < 4; k++) {
                // The bank marks the correct answer with '*', which must not appear in the shown
                // choice.
                assertEquals(lines[k + 1].replace("*", ""), choices[k]);
                assertFalse(choices[k].isEmpty());
            }
            assertEquals(correct(id), get(quiz, "correctChoice"));
            assertFalse(lines[5].isEmpty());
            assertEquals(lines[5], get(quiz, "feedbackText"));
        }

        // UP on the first answer stays at 0, and five DOWN presses stop at 3, so the highlight
        // does not wrap.
        quiz.keyPressed(UP);
        assertEquals(0, get(quiz, "selectedChoice"));
        for (int k = 0; k < 5; k++) quiz.keyPressed(DOWN);
        assertEquals(3, get(quiz, "selectedChoice"));
    }

    @Test(timeout = 40000)
    public void aFailedSaveShowsNoMemory() throws Exception {
        // With false the store is not created, so "ws" must already exist or this line throws and
        // the test fails here.
        RecordStore.openRecordStore("ws", false).closeRecordStore();
        play(true);
        assertTrue(trivia.highScore.saveFailed);
        assertTrue(scoreScreen().startsWith("No Memory!"));
    }

    // ---- helpers ----

    private void menu(int index) throws Exception {
        assertShows(trivia.mainMenu, 8000);
        trivia.mainMenu.setSelectedIndex(index, true);
        trivia.commandAction(trivia.selectCommand, trivia.mainMenu);
    }

    private void next() {
        quiz.commandAction(quiz.nextCommand, quiz);
    }

    /** Moves the highlight down to the pick'th answer with 8, then SELECT and NEXT. */
    private void answer(int pick) {
        for (int k = 0; k < pick; k++) quiz.keyPressed(DOWN);
        quiz.commandAction(quiz.selectCommand, quiz);
        next();
    }

    /** Plays a whole game from the menu, every answer right or every answer wrong, then exits. */
    private void play(boolean right) throws Exception {
        menu(0);
        next();
        // For wrong games, (correct + 1) % 4 always picks another answer, e.g. correct 3 picks 0.
        for (int i = 0; i < 20; i++) answer((correct(quiz.questionIds[i]) + (right ? 0 : 1)) % 4);
        choose(0);
        quiz.commandAction(quiz.selectCommand, quiz);
    }

    /** On the game-over screen, presses 6 until the wanted choice is highlighted. */
    private void choose(int wanted) throws Exception {
        while (!Integer.valueOf(wanted).equals(get(quiz, "selectedChoice"))) quiz.keyPressed(RIGHT);
    }

    private String scoreScreen() throws Exception {
        menu(1);
        long end = System.currentTimeMillis() + 2000;
        while (!(trivia.display.getCurrent() instanceof Form) && System.currentTimeMillis() < end) Thread.sleep(20);
        Form form = (Form) trivia.display.getCurrent();
        String text = ((StringItem) form.get(0)).getText();
        trivia.commandAction(trivia.exitCommand, form);
        return text;
    }

    private void assertShows(Displayable screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (trivia.display.getCurrent() != screen && System.currentTimeMillis() < end) Thread.sleep(20);
        assertSame(screen, trivia.display.getCurrent());
    }

    /** The six lines of question id, read straight from the question bank. */
    private static String[] question(int id) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                TriviaTest.class.getResourceAsStream("/" + id / 2), "US-ASCII"));
        String[] lines = new String[6];
        for (int i = 0; i < 6 * (id % 2); i++) in.readLine();
        for (int i = 0; i < 6; i++) lines[i] = in.readLine();
        in.close();
        return lines;
    }

    private static int correct(int id) throws Exception {
        String[] lines = question(id);
        int found = -1;
        for (int k = 0; k < 4; k++) {
            if (lines[k + 1].indexOf('*') >= 0) {
                // Fails if more than one answer in a question is starred.
                assertEquals("one answer marked in question " + id, -1, found);
                found = k;
            }
        }
        assertTrue("an answer marked in question " + id, found >= 0);
        return found;
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        // getDeclaredField finds only fields declared on the target's own class; setAccessible
        // lets private ones be read.
        field.setAccessible(true);
        return field.get(target);
    }
}
