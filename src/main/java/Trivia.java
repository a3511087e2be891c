import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Top-level MIDlet that owns every screen and routes main-menu and shared commands; the game
 * screen handles its own commands.
 */
public class Trivia extends MIDlet implements CommandListener {

    // Standard commands used everywhere
    public Command exitCommand   = new Command("EXIT",   Command.EXIT,    21);
    public Command selectCommand = new Command("SELECT", Command.SCREEN,  12);
    /**
     * Added to the about, help and score screens; like exitCommand there, it returns to the main
     * menu.
     */
    public Command backCommand   = new Command("", Command.SCREEN,  10);

    public Display display;    // Display handle for this midlet

    public List mainMenu;       // Main menu screen

    public QuizScreen quizScreen;
    public AboutScreen aboutScreen;
    public HelpScreen helpScreen;
    public SplashScreen splashScreen;
    public HighScore highScore;
    public ExitScreen exitScreen;

    /**
     * Builds all screens up front, then shows the splash while its thread counts down to
     * finishSplash.
     */
    public Trivia() {

        display = Display.getDisplay(this);

        // Main menu list
        mainMenu = new List("OSCAR'S\u00AE TRIVIA", Choice.IMPLICIT,
                            new String[]{
                                        "Play",
                                        "High Score",
                                        "Help",
                                        "About",
                                        "Exit"
                                        },
                            null);


        // Only the main menu carries selectCommand, so commandAction reads its index without
        // checking which screen sent it.
        mainMenu.addCommand(selectCommand);
        mainMenu.setCommandListener(this);

        // The quiz screen
        quizScreen = new QuizScreen(this);


        aboutScreen = new AboutScreen();
        aboutScreen.addCommand(exitCommand);
        aboutScreen.addCommand(backCommand);
        aboutScreen.setCommandListener(this);

        // Help screen
        helpScreen = new HelpScreen();
        helpScreen.addCommand(exitCommand);
        helpScreen.addCommand(backCommand);
        helpScreen.setCommandListener(this);

        // The personal high score object
        highScore = new HighScore(this);


        // The splash timer runs on its own thread so the constructor returns and the system event
        // thread is never blocked during the delay.
        splashScreen = new SplashScreen(this);
        new Thread(splashScreen).start();
        display.setCurrent(splashScreen);

    }

    public void showMainMenu() {
        display.setCurrent(mainMenu);
    }

    /** Called by the quiz screen objects to notify the midlet
     *  when a game has been completed.
     */
    public void saveScore(){
        // Save a new high score if it's better than the old one.
       highScore.recordScore(quizScreen.correctCount);
    }

    public void exitApp(){
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Called from the splash thread. The switch to the main menu is asynchronous, so the splash
     * may still be painted after its logo is dropped; its paint skips a missing logo.
     */
    public void finishSplash(){

        display.setCurrent(mainMenu);
        splashScreen.releaseLogo();
        splashScreen=null;
    }










    /**
     * Indices 0 to 4 follow the order of the main menu strings; reordering the menu means
     * reordering these branches.
     */
    public void commandAction(Command c, Displayable s) {
        
        if (c == selectCommand) {

            // ---- MAIN MENU ----
            int menuIndex = mainMenu.getSelectedIndex();

            // startGame resets the questions and the state before the screen is shown, so the
            // first paint is the intro text.
            if (menuIndex == 0){
                quizScreen.startGame();
                display.setCurrent(quizScreen);
            }
            else if (menuIndex == 1){
                // ---- View High Score ----


                // Create a form with an error message or the high score, as appropriate
                Form scoreScreen = new Form("OSCAR'S TRIVIA");
                // Once a write to the store has failed, the stored fields may not match what was
                // saved, so only the error is shown.
                if(highScore.saveFailed){
                    scoreScreen.append("No Memory!\n\nPersonal high score did not save");
                } else{
                    // Month is already 1-based. Minutes get a leading zero so that 9 hours 5
                    // minutes reads "9:05" rather than "9:5".
                    scoreScreen.append( new StringBuffer().append("Date: ")
                                                  .append(highScore.month).append("/")
                                                  .append(highScore.day).append("/")
                                                  .append(highScore.year)
                                                  .append("\nTime: ")
                                                  .append(highScore.hour).append(":")
                                                  .append( (highScore.minute<10)? "0":"" )
                                                  .append(highScore.minute)
                                                  .append("\nScore: ")
                                                  .append(highScore.bestScore).append(
                                                  " out of ").append(quizScreen.questionsPerGame).toString() );
                }

                scoreScreen.addCommand(exitCommand);
                scoreScreen.addCommand(backCommand);
                scoreScreen.setCommandListener(this);
                display.setCurrent(scoreScreen);

            }
            else if (menuIndex == 2){
                display.setCurrent(helpScreen);
            }
            else if (menuIndex == 3){
                display.setCurrent(aboutScreen);
            }
            else if (menuIndex == 4){
                // The exit screen's thread calls exitApp after its delay, so nothing here ends the
                // MIDlet directly.
                exitScreen = new ExitScreen(this);
                new Thread(exitScreen).start();
                display.setCurrent(exitScreen);
            }
        } else if (c == exitCommand || c == backCommand) {
                // Although it is labelled EXIT, on these screens this command returns to the main
                // menu.
                display.setCurrent(mainMenu);
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    /**
     * Clearing the current screen is the only cleanup done here; exitApp calls this before
     * notifyDestroyed.
     */
    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);

    }

}
