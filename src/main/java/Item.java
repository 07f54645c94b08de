public final class Item {
    float x;
    float y;
    float speed;
    int type;

    Item() {
        // A new snowflake starts at a random place on the screen (-1..1 on both axes), falling
        // 0.010 to 0.011 per frame, with one of the three snow images.
        this.x = GameConfig.random.nextFloat() * 2.0F - 1.0F;
        this.y = GameConfig.random.nextFloat() * 2.0F - 1.0F;
        this.speed = -(GameConfig.random.nextFloat() * 0.001F + 0.01F);
        this.type = GameConfig.random.nextInt(3);
    }
}
