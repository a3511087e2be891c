/*
 * Builds a form titled "Help" whose constructor appends one static block of play instructions.
 */
import javax.microedition.lcdui.Form;

public class HelpScreen extends Form {


    public HelpScreen(){

        super("Help");

        // The counts in this text (20 questions per game, 130 in all) are typed in by hand. They
        // must be kept in step with questionsPerGame and QUESTION_COUNT in QuizScreen.
        append("Correctly answer as many trivia questions as possible."
        +"\n\nEach game consists of 20 randomly-selected questions.  There are 130 questions in total."
        +"\n\nUse the up and down keys to scroll through each possible answer -OR-\npress the \"2\" key to scroll up and the \"8\" key to scroll down."
        +"\n\nPress the \"select\" soft key to choose an answer."
        +"\n\nPressing the \"Next\" soft key loads a new question.");

    }


}
