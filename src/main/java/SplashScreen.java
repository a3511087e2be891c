import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo for 6 seconds on its own thread, then hands control back to the MIDlet.
 */
public class SplashScreen extends Canvas implements Runnable {
    // A Canvas class that displays a splash screen for 6 seconds.

    private Trivia owner;
    private boolean dismissed;

    /**
     * Static and set to null by releaseLogo. If the image fails to load, the catch leaves logo
     * null, and paint shows only the blank canvas.
     */
    private static Image logo;

    public SplashScreen (Trivia owner){
        this.owner = owner;
        try{
            logo = Image.createImage("/logo1.png");
        }
        catch(Exception e){}
    }

    public void run(){

        // Draw the screen
        repaint();

        // Time delay
        try {
            Thread.sleep(6000);
        } catch (Exception e) {

        }
        
        owner.finishSplash();

    }


    public void paint(Graphics g){

        // Blank the canvas
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, 0,0, Graphics.TOP|Graphics.LEFT);
        }

    }

     public void releaseLogo(){
         logo = null;
    }






}
