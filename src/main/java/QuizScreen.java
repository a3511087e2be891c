import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. Questions and feedback are drawn into an off-screen image that paint scrolls behind
 * a fixed title bar.
 */
public class QuizScreen extends Canvas implements CommandListener{

    // This custom screen is used to actually play the quiz.

    public Command exitCommand = new Command("EXIT", Command.EXIT,21);
    public Command nextCommand = new Command("NEXT", Command.SCREEN,11);
    public Command selectCommand = new Command("SELECT", Command.SCREEN,12);

    private Trivia owner;


    private Image buffer;    // For drawing the question and answers

    private String questionText;
    private String feedbackText;
    private String choices[];

    public int questionIds[];
    public int choiceOffsets[];
    public final int questionsPerGame = 20;

    private int drawY;
    private int correctChoice;
    public  int correctCount;

    private int scrollOffset;
    private int scrollTrack;
    private int scrollLimit;    

    private int width;
    private int height;
    private int titleHeight;
    private int titleBarHeight;
    private int bottomY;

    private int lineHeight;
    private int textWidth;
    private int contentHeight;

    private Font bodyFont;
    private Font titleFont;

    private Graphics bufferGraphics;
    private int selectedChoice;
    private int questionEndY;

    private static Random random;
    private int questionNumber;
    private int pickedId;
    public boolean unique;
    /**
     * Question ids are 0 to 129, two per resource file. This must be at least questionsPerGame, or
     * the shuffle can never find enough distinct ids.
     */
    private final int QUESTION_COUNT= 130;



    // State data for wrapping long lines of text
    private String pendingText;
    private String wrappedLine;
    private int measuredWidth;


    private int currentChar;   // Temps for script reading
    private int counter;

    public boolean inputEnabled;

    /**
     * Order matters: keyPressed treats values below STATE_GAME_OVER as scrollable text screens.
     */
    private int gameState;
    private final int STATE_QUESTION   = 0;
    private final int STATE_ANSWER     = 1;
    private final int STATE_GAME_OVER  = 2;
    private final int STATE_INTRO      = 3;
    private final int unusedState      = 6;

    private Image gameOverImage;
    private Image newGameImage;
    private Image exitImage;
    private Image numbersImage;
    /**
     * Each pair gives the x offset and width of one digit in numbers.png. For example, digit 1
     * starts at x=6 and is 3 pixels wide.
     */
    private final int digitGlyphs[][]={{0,6},{6,3},{9,5},{14,5},{19,6},{25,5},{30,5},{35,6},{41,5},{46,5}};

    public QuizScreen(Trivia owner){

        this.owner = owner;
        this.setCommandListener(this);
        this.random = new Random();        

        width = this.getWidth();  // Actual width of the screen
        height = this.getHeight();  // Actual height of the screen
        scrollLimit = height-20;  // Bottom of the visible canvas

        scrollOffset = 0;
        selectedChoice = 0;  // First choice selected by default on each question.

        bodyFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_PLAIN,Font.SIZE_SMALL);

        titleHeight = titleFont.getHeight();
        lineHeight = bodyFont.getHeight();  // Line spacing for question text

        titleBarHeight = titleHeight+4;
        bottomY = scrollLimit;
        scrollTrack = bottomY-titleBarHeight;

        textWidth = width-8;  // Allow room for the scrollbar
        // The buffer below is 25 lines tall but only 20 lines are cleared, so a redraw of longer
        // text can leave old pixels below line 20.
        contentHeight = 20*lineHeight;  // Area cleared before each redraw: 20 lines of bodyFont


        buffer = Image.createImage(width-5,25*lineHeight);
        bufferGraphics = buffer.getGraphics();

        choiceOffsets = new int[4];  // Y positions of the each choice
        choices = new String[4];     // The 4 possible answers
        questionIds = new int[questionsPerGame];

        try{
             gameOverImage = Image.createImage("/gameover.png");
             newGameImage  = Image.createImage("/newgame.png");
             exitImage     = Image.createImage("/exit.png");
             numbersImage  = Image.createImage("/numbers.png");
        }
        catch(Exception e){}

    }

    /**
     * The commands are removed before being added again, so repeated games never attach duplicate
     * commands.
     */
    public void startGame(){

        removeCommand(exitCommand);
        removeCommand(selectCommand);
        removeCommand(nextCommand);
        addCommand(exitCommand);
        addCommand(nextCommand);

        shuffleQuestions();
        gameState=STATE_INTRO;
        // Starting at -1 means the first NEXT after the intro moves to question 0. The intro state
        // keeps that NEXT from being counted as an answer.
        questionNumber=-1;
        drawFeedback();
    }


    // Picks a new set of questions to fill the questionIds array
    public void shuffleQuestions(){


        questionNumber=0;
        correctCount=0;


        for(counter=0;counter<questionsPerGame;counter++){
            questionIds[counter]=-1;
        }


        // Rejection sampling: ids are redrawn until they differ from all earlier picks. This is
        // cheap because 20 of 130 ids are taken.
        for(counter=0;counter<questionsPerGame;counter++){
            
            pickedId = Math.abs(random.nextInt())%QUESTION_COUNT;

            if(counter>0){

                unique=false;

                while(!unique){

                    unique=true;

                    for(int x=0;x<counter;x++){

                        if(pickedId==questionIds[x]){
                            unique=false;
                        }
                    }

                    if(!unique){
                        pickedId = Math.abs(random.nextInt())%QUESTION_COUNT;
                    }

                }

            }

            questionIds[counter]=pickedId;
        }



    }


    // Utilities for wrapping text lines to fit the width of the current phone
    private void wrapLine(int x) {


        boolean lastWord = false;
        String word;
        
        if (pendingText.indexOf(' ') >= 0) {    // If there are spaces
            word = pendingText.substring(0, pendingText.indexOf(' ') + 1);

        } else {    // End of the string.
            word = pendingText;
            lastWord = true;
        }
        measuredWidth = bodyFont.stringWidth(word);  // Width of the word

        if (x + measuredWidth < textWidth) {   // Still fits on this line
            wrappedLine += word;
            pendingText = pendingText.substring(pendingText.indexOf(' ') + 1);

            if (!lastWord) {
                wrapLine(x + measuredWidth);
            }
        } else {  // Won't fit

            if (word.indexOf('-') >= 0) {  // It's an OK place to break the word...
    
                word = pendingText.substring(0, pendingText.indexOf('-') + 1);

                if (x + bodyFont.stringWidth(word) < textWidth) {

                    pendingText = pendingText.substring(pendingText.indexOf('-') + 1);
                    wrappedLine += word;
                }

            }

            if (wrappedLine.length() == 0) {  // Wider than a whole line: it takes a line of its own
                wrappedLine = word;
                pendingText = pendingText.substring(word.length());
            }
        }

    }

    // Wraps and draws a string to the specified Graphics object
    public void drawWrapped(Graphics gd, String s, int indent, int color) {

        measuredWidth = bodyFont.stringWidth(s);
        pendingText = s;
        gd.setFont(bodyFont);

        // Each pass emits one wrapped line, until the remainder fits on a line, which is drawn
        // below.
        if (measuredWidth > textWidth) { // Exceeds the width of the canvas : wrap

            while (bodyFont.stringWidth(pendingText) > textWidth) {  // Until all wrapped...or finished
                wrappedLine = "";
                wrapLine(0);

                // If the desired color is white, clear the line
                if (color == 0xFFFFFF) {
                    gd.setColor(0);
                    gd.fillRect(0, drawY, textWidth, lineHeight);
                }

                gd.setColor(color);
                gd.drawString(wrappedLine, indent, drawY,
                              Graphics.TOP | Graphics.LEFT);
                drawY += lineHeight;  // Next Y position
            }
        }

        // Same rules as above, only for the last line...
        if (color == 0xFFFFFF) {
            gd.setColor(0);
            gd.fillRect(0, drawY, textWidth, lineHeight);
        }

        gd.setColor(color);
        gd.drawString(pendingText, indent, drawY, Graphics.TOP | Graphics.LEFT);
        drawY += lineHeight;        
        
    }    


    public void loadQuestion(){
        // Loads and cues up the next quiz question


        selectedChoice=0;

        // The id picks the file and the slot within it. For example, id 57 is file "/28", second
        // question.
        int questionId = questionIds[questionNumber];

        // Determine which quiz file to load (each file holds two questions)

        int slot = questionId%2;
        int fileNumber = (questionId-slot)/2;

        // Open the appropriate quiz file
        InputStream quizFile;
         try{


             quizFile= this.getClass().getResourceAsStream("/"+fileNumber);

             questionText = "";
             feedbackText = "";
             choices[0] = ""; choices[1] = "";choices[2] = "";choices[3] = "";
             correctChoice=0;

             if(quizFile==null){
                 System.out.println("file not found");
             }
             else {

                // Skip the six lines of the first question when the second one is wanted
                if(slot>0){
                    int lineCount=0;
                    while(lineCount<6){
                        currentChar=quizFile.read();
                        if(currentChar==10){

                            lineCount++;
                        }

                    }
                }

                // Parse the question line, normalizing quotes and apostrophes.
                currentChar = quizFile.read();

                // Lines end in CR LF. Reading stops at the CR (13), and the next read consumes the
                // LF.
                while(currentChar!=-1 && currentChar!=13){

                    // Straight double quotes (34) are kept. Apostrophes (39) and backticks (96)
                    // both become an apostrophe.
                    if(currentChar==34){  // "
                        questionText+="\"";
                    }
                    else if(currentChar==39 || currentChar==96){  // '
                        questionText+="'";
                    }
                    else {
                        questionText+=(char)currentChar;
                    }

                    currentChar = quizFile.read();

                }

                // Parse the four answer lines; '*' marks the correct one
                for(counter=0;counter<4;counter++){

                    // Skip the line feed, then read the first character of the line
                    currentChar = quizFile.read();
                    currentChar = quizFile.read();

                    while(currentChar!=-1 && currentChar!=13){

                        // An asterisk (42) anywhere in an answer marks it as correct and is not
                        // shown. With no asterisk, choice 0 counts as correct.
                        if(currentChar==42){
                            correctChoice = counter;
                        }
                        else {

                            if(currentChar==34){  // "
                                choices[counter]+="\"";
                            }
                            else if(currentChar==39 || currentChar==96){  // '
                                choices[counter]+="'";
                            }
                            else {
                                choices[counter]+=(char)currentChar;
                            }

                        }
                       currentChar = quizFile.read();

                    }
                }


                // Parse the ending feedback line

                // Skip the line feed, then read the first character of the line
                    currentChar = quizFile.read();
                    currentChar = quizFile.read();

                    while(currentChar!=-1 && currentChar!=13){
                        if(currentChar==34){  // "
                            feedbackText+="\"";
                        }
                        else if(currentChar==39 || currentChar==96){  // '
                            feedbackText+="'";
                        }
                        else {
                            feedbackText+=(char)currentChar;
                        }
                        currentChar = quizFile.read();
                    }


                // All finished...
                quizFile.close();
                }
            }
            catch(IOException ioe){
            }




        drawQuestion();

    }


    public void drawQuestion(){  // Draws a question to the image buffer

        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0,0,textWidth,contentHeight);


        drawY=0;    // Top of image
        drawWrapped(bufferGraphics, questionText, 0, 0x000000);
        
        drawY += lineHeight / 2;  // Spacer line
        questionEndY = drawY;

        for(counter=0;counter<4;counter++){

            drawWrapped(bufferGraphics, new StringBuffer().append(counter+1).append(". ").append(choices[counter]).toString(),0,

                        (counter==selectedChoice)? 0xFFFFFF : 0);

            // This is the y just below the choice, so the scroll checks compare the bottom edge of
            // each choice.
            choiceOffsets[counter] = drawY;

        }

        drawY+=lineHeight;  // End of content

        repaint();
        // The paint is forced to finish before input is enabled again, so keys never act on a
        // half-drawn buffer.
        serviceRepaints();
        inputEnabled=true;

    }


    public void drawFeedback(){  // Draws the next screen to the image buffer

        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0,0,textWidth,contentHeight);

        drawY=0;    // Top of image

        if(gameState==STATE_INTRO){
            drawWrapped(bufferGraphics,"Each game has 20 randomly-chosen questions.",0,0x000000);
            drawY += lineHeight / 2;  // Spacer line
            drawWrapped(bufferGraphics,"Good luck!",0,0x000000);
        }
        else {
            if(selectedChoice==correctChoice){
                drawWrapped(bufferGraphics,"Correct!",0,0x000000);
            } else {
                drawWrapped(bufferGraphics,"Sorry, that's incorrect.",0,0x000000);
            }

            drawY += lineHeight / 2;  // Spacer line
            drawWrapped(bufferGraphics, feedbackText, 0, 0x000000);
        }

        drawY += lineHeight / 2;  // Spacer line

        drawWrapped(bufferGraphics, "Press NEXT to continue.", 0, 0x000000);
        drawY+=lineHeight;

        repaint();
        serviceRepaints();
        inputEnabled=true;

    }


    public void paint(Graphics g){

        g.setColor(0xFFFFFF);
        g.fillRect(0,0,width,height);   // Paint the whole canvas white

       // Draw screen contents depending on the game state...
        if(gameState==STATE_GAME_OVER){

            g.drawImage(gameOverImage,0,0,Graphics.TOP|Graphics.LEFT);

            if(selectedChoice==0){
                g.drawImage(exitImage,2,77,Graphics.TOP|Graphics.LEFT);
            }
            else {
                g.drawImage(newGameImage,43,77,Graphics.TOP|Graphics.LEFT);
            }


            // The score is split into two digits, right-aligned at x=25. For 17: the 7 is 6 pixels
            // wide and is clipped at x=19; the 1 is 3 pixels wide and is clipped at x=16.
            int tens=(correctCount-correctCount%10)/10;
            int ones=correctCount%10;

            int clipOffset = 25-digitGlyphs[ones][1]-digitGlyphs[tens][1];
            g.setClip(clipOffset,69,digitGlyphs[tens][1],6);
            g.drawImage(numbersImage,clipOffset - digitGlyphs[tens][0],69,Graphics.TOP|Graphics.LEFT);

            clipOffset = 25-digitGlyphs[ones][1];
            g.setClip(clipOffset,69,digitGlyphs[ones][1],6);
            g.drawImage(numbersImage,clipOffset - digitGlyphs[ones][0],69,Graphics.TOP|Graphics.LEFT);


        }
        else {


            g.drawImage(buffer,2,titleBarHeight-scrollOffset,Graphics.TOP|Graphics.LEFT);

            // Blank out the header area leaving the text OUTSIDE the scrolled view
            g.setColor(0xFFFFFF);
            g.fillRect(0,0,width,titleBarHeight);
            g.setColor(0);                        
            g.setFont(titleFont);
            
            g.drawString("OSCAR'S\u00AE TRIVIA", 2, 1,
                         Graphics.TOP | Graphics.LEFT);
            g.drawLine(0,titleHeight+2,width,titleBarHeight-2);

            // Draw the scrollbar
            if(drawY>scrollLimit){
                g.drawRect(width-4,titleBarHeight,4,scrollTrack);
                // The thumb's position and length are scaled by the content height drawY. For
                // example, with drawY 300, scrollLimit 140 and track 120, the thumb is 56 pixels
                // long.
                g.fillRect(width-3,titleBarHeight+(scrollOffset*scrollTrack/drawY),3,scrollTrack*scrollLimit/drawY );
            }

        }



    }


    protected void keyPressed(int keyCode) {

        if(inputEnabled){
            int gameAction = this.getGameAction(keyCode);

            if (gameState < STATE_GAME_OVER) {

                // The '2' and '8' keys are alternatives for up and down on keypads without a
                // usable direction key.
                if (gameAction == Canvas.UP || keyCode==Canvas.KEY_NUM2) {


                    if (scrollOffset > 0) {
                        // While answering, the view scrolls up only if the selected choice's
                        // bottom edge stays within the visible area.
                        if (gameState > STATE_QUESTION || selectedChoice == 0 ||
                            choiceOffsets[selectedChoice] - scrollOffset <=
                            scrollLimit) {

                            scrollOffset -= lineHeight;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }
                    }

                    if(gameState==STATE_QUESTION && selectedChoice>0){
                        // The selection moves only onto a choice whose bottom edge is on screen,
                        // so the highlight is never hidden.
                        if( (choiceOffsets[selectedChoice-1] - scrollOffset) > 0 &&
                            (choiceOffsets[selectedChoice-1] - scrollOffset) < scrollLimit){
                            selectedChoice--;
                        }
                    }

                    if(gameState==STATE_ANSWER){
                        drawFeedback();
                    } else{
                        drawQuestion();
                    }

                }
                else if (gameAction == Canvas.DOWN || keyCode==Canvas.KEY_NUM8) {

                    if (scrollOffset < drawY - scrollLimit) {

                        scrollOffset += lineHeight;  // Scroll by one line at a time

                        if (scrollOffset > drawY - scrollLimit) {

                            scrollOffset = drawY - scrollLimit;

                        }

                    }

                    if(gameState==STATE_QUESTION && selectedChoice<3){

                        if( (choiceOffsets[selectedChoice+1] - scrollOffset) < scrollLimit){
                            selectedChoice++;
                        }
                    }

                    if(gameState==STATE_ANSWER){
                        drawFeedback();
                    } else{
                        drawQuestion();
                    }
                }
            }
            else {  // Game over screen input processing

                // Left, right, '4' or '6' toggles between 0 (exit) and 1 (new game).
                if(gameAction == Canvas.LEFT || keyCode==Canvas.KEY_NUM4 || gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6){
                   selectedChoice++;
                   selectedChoice%=2;
                   repaint();
                }

            }

        }

    }

    public void commandAction(Command c, Displayable s) {


        // inputEnabled is false while a redraw is pending; drawQuestion and drawFeedback set it
        // back to true, so commands pressed in between are ignored.
        if(inputEnabled){



            if (c == selectCommand) {

                // Game Over menu
                if(gameState==STATE_GAME_OVER){

                    if(selectedChoice==0){
                        owner.showMainMenu();
                    }
                    else {
                        selectedChoice=0;
                        gameState=STATE_QUESTION;
                        shuffleQuestions();
                        addCommand(exitCommand);
                        inputEnabled=false;
                        loadQuestion();
                    }

                }

                else{   // Shows the feedback for the chosen answer
                    scrollOffset=0;
                    gameState=STATE_ANSWER;
                    inputEnabled=false;
                    drawFeedback();
                    removeCommand(selectCommand);
                    addCommand(nextCommand);
                }



            } else if (c == nextCommand) {

                // Only NEXT pressed from the answer screen can add a point, so the intro and
                // game-over transitions never do.
                scrollOffset=0;
                // Count the answer just shown, including the last one of the game
                if(gameState==STATE_ANSWER && selectedChoice==correctChoice) correctCount++;
                questionNumber++;

                    // Update the display
                if(questionNumber==questionsPerGame){
                    // The score is saved after the last answer has been counted.
                    owner.saveScore();
                    removeCommand(nextCommand);
                    removeCommand(exitCommand);
                    gameState=STATE_GAME_OVER;
                    repaint();
                }
                else{
                    gameState=STATE_QUESTION;
                    inputEnabled=false;
                    loadQuestion(); //also draws the question
                    removeCommand(nextCommand);
                }
                addCommand(selectCommand);

                
            } else if (c == exitCommand) {

                owner.showMainMenu();

            }



        }

    }

}
