/*
 * Manages a shared pool of wandering animals. spawn and spawnSpecial pick a species and a random
 * animation id from that species' row of animalIds, build the object and add it to a static
 * Vector. updateAll then moves each animal and drops the ones out of view, and drawAll renders the
 * rest. Species 0 and 1 move by a WallFollower that calls back onStep; species 2 has none and
 * drifts by a fixed step each frame. The shared Animation must be loaded before any constructor
 * runs, which spawn, spawnSpecial and reload ensure, and unload drops it.
 */
import java.util.Vector;

public class Animal extends MapObject implements StepListener {
    /**
     * The row index is the species, and each entry is an animation id passed to createPlayer.
     */
    private static int[][] animalIds = {
        { 1, 3, 4, 6, 11 }, { 0, 2, 7, 8, 10 }, { 5, 9 }
    };
    private static Animation animalAnim;
    private static Vector animals = new Vector();

    protected WallFollower mover;
    protected AnimationPlayer sprite;
    protected int species;

    public static void spawn(int x, int y, int facingRight) {
        // Over values 0 to 11, species 0 and 1 take five values each and species 2 takes the
        // remaining two.
        int category = Rand.randomInt(12);
        int species;

        if (category < 5)
            species = 0;
        else if (category < 10)
            species = 1;
        else
            species = 2;

        if (animalAnim == null)
            animalAnim = new Animation("/animation/animal");

        int[] spawnableAnimalIds = animalIds[species];
        int animId = spawnableAnimalIds[Rand.randomInt(spawnableAnimalIds.length)];

        Animal a = new Animal(species, animId, x, y, facingRight);
        a.relocate(x, y);

        animals.addElement(a);
    }

    public static void spawnSpecial(int species, int x, int y, int facingRight, int minX, int maxX) {
        if (animalAnim == null)
            animalAnim = new Animation("/animation/animal");

        int[] spawnableAnimalIds = animalIds[species];
        int animId = spawnableAnimalIds[Rand.randomInt(spawnableAnimalIds.length)];

        // This goes into the same Vector, so the cast to Animal in updateAll requires Patroller to
        // be an Animal.
        Patroller a = new Patroller(species, animId, x, y, facingRight, minX, maxX);
        a.relocate(x, y);

        animals.addElement(a);
    }

    public static void updateAll() {
        for (int i = 0; i < animals.size(); i++) {
            Animal a = (Animal)animals.elementAt(i);
            a.update();

            boolean dead = !a.isInView();

            if (dead) {
                a.release();
                animals.removeElementAt(i);
                // Steps back so the element that shifted into slot i after the removal is not
                // skipped.
                i--;
            }
        }
    }

    public static void drawAll(Painter g) {
        for (int i = 0; i < animals.size(); i++) {
            Animal a = (Animal)animals.elementAt(i);
            a.render(g);
        }
    }

    public static void clearAll() {
        for (int i = 0; i < animals.size(); i++) {
            Animal a = (Animal)animals.elementAt(i);
            a.release();
        }

        animals.removeAllElements();
    }

    public static void reload() {
        clearAll();

        if (animalAnim == null)
            animalAnim = new Animation("/animation/animal");
    }

    public static void unload() {
        animalAnim = null;
    }

    public Animal(int species, int animId, int x, int y, int facingRight) {
        posX = x;
        posY = y;
        this.species = species;
        sprite = animalAnim.createPlayer(animId, true, 0);

        // Species 2 gets no mover, so mover stays null for it and no step listener is registered.
        if (species != 2) {
            mover = new WallFollower(this, facingRight);
            mover.start(posX, posY, 0, -1000, this);
            mover.setListener(this);
        }
    }

    public final void handleHit(Player2 player, int side) {
    }

    public void render(Painter g) {
        draw(g, sprite);
    }

    public void update() {
        if (species != 2) {
            if (mover != null) {
                mover.update();
                posX = mover.getHostX();
                posY = mover.getHostY();
            }
        } else {
            // species 2 flies off up and to the left
            posX -= 1000;
            posY -= 300;
        }

        relocate(posX, posY);
    }

    public final void relocate(int x, int y) {
        // A 1024-square box centred on x, with its bottom edge at y.
        bounds.setPosAndSize(x - 512, y - 1024, 1024, 1024);
    }

    public void onStep(int step) {
        // Only species with a mover reach here, so in practice only 0 and 1; any other value does
        // nothing.
        if (species == 0) {
            mover.stop();
        } else if (species == 1) {
            mover.launch(-300, -1000);
        }
    }

    public final void release() {
        mover = null;
        sprite = null;
    }
}
