import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a centred logo for 3 seconds on its own thread, then ends the MIDlet through exitApp.
 */
public class ExitScreen extends Canvas implements Runnable {
    // Shows a logo for 3 seconds, then exits the midlet.



    private Trivia owner;
    private boolean dismissed;
    /**
     * Static, and loaded again each time an exit screen is built. If the image fails to load, the
     * catch leaves logo unchanged.
     */
    private static Image logo;
    private int width;
    private int height;

    public ExitScreen (Trivia owner){
        this.owner = owner;

        width = this.getWidth();  // Actual width of the screen
        height = this.getHeight();  // Actual height of the screen

        try{
            logo = Image.createImage("/logo0.png");

        }
        catch(Exception e){}



    }

    public void run(){

        // Draw the screen
        repaint();

        // Time delay
        try {
            Thread.sleep(3000);
        } catch (Exception e) {

        }

        // Runs on this screen's thread after the delay. exitApp clears the display and then
        // notifies the system that the MIDlet has ended.
        owner.exitApp();

    }


    public void paint(Graphics g){

        // Blank the canvas
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width,height);
        g.drawImage(logo, width/2,height/2, Graphics.HCENTER | Graphics.VCENTER);

    }

     public void releaseLogo(){
         logo = null;
    }

}
