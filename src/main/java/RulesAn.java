/**
 * Applies the scoring and turn rules of a set of ball-and-pocket games to the outcome of one shot,
 * with one static method per game. The rule methods read the ball array in C._instance, the
 * per-ball pocket records in Update.balls_in_loses and the shot counters and first-contact index
 * kept in this class. They write the shared result flags foul, change_player, place_bitok and
 * points, adjust the two players' scores, and raise win or draw flags on C. Several methods also
 * change the table themselves by respotting or removing balls, or by calling place_balls or
 * make_piramid on C._instance. State that spans shots lives in static fields here, such as the
 * EightBall groups, otkat, amer_first_hit and first_intern, so the methods depend on being called
 * once per finished shot.
 */
public class RulesAn {
    public static int game_num_sel_lose;
    /**
     * Written only by Americanka after each shot, with the highest index whose ball is still
     * active and was not pocketed on that shot.
     */
    public static int game_num_sel_ball;

    /**
     * Number of balls pocketed on the shot being evaluated. Several methods use it as the base
     * score or as the "nothing pocketed" test, and it is not assigned anywhere in this class.
     */
    public static int cnt_balls_in_lose;
    /**
     * Used only by EightBall: the solid count pairs with group 0 and balls 1 to 7, the animated
     * count with group 1 and balls 9 upward.
     */
    public static int cnt_solid_balls_in_lose;
    public static int cnt_animated_balls_in_lose;
    /**
     * Lowest ball index that was on the table before the shot, found by NineBall, Rotation and
     * SixBall. A value of -1 means no such ball, and those methods then return without the
     * first-contact test.
     */
    public static int min_ball_idx = 0;
    /**
     * Index of the bitok ball in C._instance.balls. Most methods look it up through this field,
     * but ContinuousPool and StraightPool move slot 0 directly, so the two agree only while this
     * stays 0.
     */
    public static int bitok_idx = 0;
    /**
     * Result of the last shot evaluated: foul marks a rule break, change_player marks that the
     * turn passes, and place_bitok asks for the bitok ball to be placed again. Most rule methods
     * reset these at entry, so stale values survive only in help_mode and Kiribidg.
     */
    public static boolean foul;
    public static boolean change_player;
    /**
     * The shot's score change. In OnePocket it ends as the number of balls credited to the
     * shooter, and help_mode sets it to the pocketed count without applying it to any score.
     */
    public static int points;

    public static boolean place_bitok;
    public static boolean place_9_ball;

    /**
     * Index of the first ball the bitok ball touched on this shot, with -1 meaning it touched
     * none. Some methods reset it to -1 on their normal exit, but their early returns skip that
     * reset.
     */
    static int first_ball_hitted_by_bitok;
    /**
     * Scores one point per pocketed ball. If the bitok ball drops after touching something, it
     * adds a point and takes one more ball off the table. If it drops without touching anything,
     * the shot is worth -1 and is a foul. Reaching 8 wins, and a table with no object balls left
     * is a draw.
     */
    public static void MoscowPyramid()
    {
        // All four result flags are cleared first, so any that no branch below sets read as false
        // or zero for this shot.
        foul = false;
        change_player = false;
        points = cnt_balls_in_lose; // Number of balls in hole
        place_bitok = false;

        // Example: two balls pocketed plus the bitok ball after it hit a ball gives 2 + 1 = 3
        // points with place_bitok set, and no foul.
        if(C._instance.balls[RulesAn.bitok_idx].active == false && first_ball_hitted_by_bitok != -1)
        {
            ++points;
            place_bitok = true;
        }
        else if(C._instance.balls[RulesAn.bitok_idx].active == false && first_ball_hitted_by_bitok == -1)
        {
            // points is overwritten rather than decremented, so balls pocketed on the same shot
            // bring nothing and the shot is worth exactly -1.
            points = -1;
            foul = true;
            place_bitok = true;
            change_player = true;
        }


        if (place_bitok == true && foul == false) // The extra point takes one more ball off the table
        {
            // l is incremented before use, so the search covers slots 1 to length-1 and never
            // touches slot 0. It stops at the first active ball, and removes nothing if every ball
            // is already off.
            int l = 0;
            boolean del = false;
            while (del == false && l < C._instance.balls.length-1) {
                ++l;
                if (C._instance.balls[l].active == true) {
                    del = true;
                    // The removed ball is marked with lose 0 and deactivated directly, without
                    // going through balls_in_loses.
                    C._instance.balls[l].lose = 0;
                    C._instance.balls[l].active = false;
                }
            }
        }

        // This test runs after the bitok branches and only fires while the bitok ball is still in
        // play. A shot that drops nothing is a plain miss: no foul, the turn passes, and the score
        // is unchanged.
        if(cnt_balls_in_lose == 0 && C._instance.balls[RulesAn.bitok_idx].active)
        {
            foul = false;
            change_player = true;
            points = 0;
        }



// Points and their distribution
        if (C.game_player_active == 0)
        {
            C.game_score_player1 += points;
        }
        else
        {
            C.game_score_player2 += points;
        }

// Winning on player's side
        if (C.game_score_player1 >= 8) {
            C.game_win_player1 = true;
            return;
        }
        if (C.game_score_player2 >= 8) {
            C.game_win_player2 = true;
            return;
        }


        // Draw when no balls are left on the table
        int count = 0;
        // Counts inactive balls in slots 1 to DATA.BALLS_CNT-1. A draw needs every one of them
        // gone, and this point is reached only when neither score has reached 8.
        for (int i = 1; i <= DATA.BALLS_CNT-1; i++)
        {
            if (C._instance.balls[i].active == false)
                ++count;
        }
        if (count == DATA.BALLS_CNT-1)
        {
            C.game_draw = true;
        }

        first_ball_hitted_by_bitok = -1;
    }
    public static boolean amer_first_hit = true;
    /**
     * Scores one point per pocketed ball and a bonus point when the bitok ball drops after a
     * contact. Pocketed balls can pay back a negative score, and a penalty against a positive
     * score returns a ball to the table. After a foul-free pocketing, the bitok ball reappears in
     * the place of a ball still on the table.
     */
    public static void Americanka()
    {
        foul = false;
        change_player = false;
        points = RulesAn.cnt_balls_in_lose; // Number of balls in hole
        place_bitok = false;

        // Unlike MoscowPyramid, the miss test runs first, so the bitok branches below can still
        // change points when the bitok ball is off the table.
        if(RulesAn.cnt_balls_in_lose == 0 && C._instance.balls[RulesAn.bitok_idx].active)
        {
            foul = false;
            change_player = true;
            points = 0;
        }

        if(C._instance.balls[RulesAn.bitok_idx].active == false && first_ball_hitted_by_bitok != -1)
        {
            ++points;
        }
        else if(C._instance.balls[RulesAn.bitok_idx].active == false && first_ball_hitted_by_bitok == -1)
        {
            points = -1;
            foul = true;
            change_player = true;
            place_bitok = true;
        }

        // amer_first_hit stays true only while every shot evaluated so far was a bitok foul; the
        // first other shot clears it for good. The place_bitok set here repeats what the foul
        // branch already set.
        if(C._instance.balls[RulesAn.bitok_idx].active == false && RulesAn.amer_first_hit == true && foul == true)
        {
            place_bitok = true;
        }
        else
        {
            RulesAn.amer_first_hit = false;
        }

        // Cue ball pocketed without a foul: it takes the place of a ball still on the table
        if(C._instance.balls[RulesAn.bitok_idx].active == false && foul == false)
        {
            int i;
            // The loop body is empty: it stops at the first index whose ball is active and was not
            // pocketed on this shot. The pocketed bitok ball is inactive, so it is never chosen,
            // even though the search starts at 0.
            for(i = 0; i < C._instance.balls.length && (Update.balls_in_loses[i] != -1 || !C._instance.balls[i].active); ++i);
            if(i == C._instance.balls.length) // No ball left to stand in for: the cue ball is placed by hand
                place_bitok = true;
            else
            {
                // The bitok ball is revived at the chosen ball's coordinates and takes over its
                // idx, while that ball is taken off with lose 0. The number of balls in play
                // therefore stays the same.
                C._instance.balls[RulesAn.bitok_idx].active = true;


                C._instance.balls[RulesAn.bitok_idx].lose = -1;
                C._instance.balls[RulesAn.bitok_idx].x = C._instance.balls[i].x;
                C._instance.balls[RulesAn.bitok_idx].y = C._instance.balls[i].y;
                C._instance.balls[RulesAn.bitok_idx].idx = C._instance.balls[i].idx;
                C._instance.balls[i].active = false;
                C._instance.balls[i].lose = 0;
            }
        }

// Points and their distribution
        if (C.game_player_active == 0)
        {
            // Case of a positive score meeting a penalty: points are subtracted, then the first
            // inactive ball from slot 1 up gets the entry 0 before place_balls runs. The activate
            // flag makes sure only one ball is marked, even though the loop runs to the end.
            if(C.game_score_player1 > 0 && points < 0)
            {
                C.game_score_player1 += points;
                boolean activate = false;
                int i = 1;
                for (i = 1; i <= C._instance.balls.length-1; ++i)
                {
                    if (C._instance.balls[i].active == false && activate == false)
                    {
                        activate = true;
                        Update.balls_in_loses[i] = 0; // Return one pocketed ball to the table
                    }
                }
                C._instance.place_balls();
            }
            else if(C.game_score_player1 < 0 && points > 0)
            {
                // When the debt covers the whole gain, the score simply rises. Example: score -3
                // and points 2 gives -1 after place_balls.
                if(-C.game_score_player1 >= points)
                {
                    C._instance.place_balls();
                    C.game_score_player1 += points;
                }
                else
                {
                    // Otherwise each entry set on this shot adds one point. Entries counted while
                    // the score is still negative stay set, and entries that lift it from 0 upward
                    // are cleared. Example: score -1 with entries at slots 4 and 6 ends at 1, with
                    // entry 4 kept and entry 6 cleared.
                    for (int i = 0; i <= Update.balls_in_loses.length-1; ++i)
                    {
                        if (Update.balls_in_loses[i] != -1)
                        {
                            if (C.game_score_player1 < 0)
                            {
                                ++C.game_score_player1;
                            }
                            else
                            {
                                ++C.game_score_player1;
                                Update.balls_in_loses[i] = -1;
                            }
                        }
                    }
                    C._instance.place_balls(); // Place balls
                }
            }
            else
            {
                C.game_score_player1 += points;
            }
        }
        else
        {
            // Player 2's branch follows player 1's step for step, with the two scores swapped.
            if(C.game_score_player2 > 0 && points < 0)
            {
                C.game_score_player2 += points;
                boolean activate = false;

                for (int i = 1; i <= C._instance.balls.length-1; ++i)
                {
                    if (C._instance.balls[i].active == false && activate == false)
                    {
                        activate = true;
                        Update.balls_in_loses[i] = 0; // Return one pocketed ball to the table
                    }
                }
                C._instance.place_balls();
            }
            else if(C.game_score_player2 < 0 && points > 0)
            {
                if(-C.game_score_player2 >= points)
                {
                    C._instance.place_balls();
                    C.game_score_player2 += points;
                }
                else
                {
                    for (int i = 0; i <= Update.balls_in_loses.length-1; ++i)
                    {
                        if (Update.balls_in_loses[i] != -1)
                        {
                            if (C.game_score_player2 < 0)
                            {
                                ++C.game_score_player2;
                            }
                            else
                            {
                                ++C.game_score_player2;
                                Update.balls_in_loses[i] = -1;
                            }
                        }
                    }
                    C._instance.place_balls(); // Place balls

                }
            }
            else
            {
                C.game_score_player2 += points;
            }
        }
// Winning on player's side
        if (C.game_score_player1 >= 8) {
            // Both players are checked and nothing returns, so the contact reset and the ball
            // selection below still run after a win.
            C.game_win_player1 = true;
        }
        if (C.game_score_player2 >= 8) {
            C.game_win_player2 = true;
        }

        first_ball_hitted_by_bitok = -1;

        // Determining active ball
        for (int i = 0; i <= C._instance.balls.length-1; ++i) {
            if (C._instance.balls[i].active == true && Update.balls_in_loses[i] == -1) {
                game_num_sel_ball = i;
            }
        }

    }
    /**
     * Scores pocketed balls by their number, with ball 1 worth 11 and a 10-point bonus for
     * clearing the table. The shot is zeroed unless the called ball went into the called pocket,
     * and a pocketed bitok ball is penalised. The win target is 71, lowered by the opponent's
     * negative score.
     */
    public static void SmallRussianPyramid() {
        foul = false;
        change_player = false;
        place_bitok = false;
        points = 0;
// Calculate points
        for (int i = 1; i <= Update.balls_in_loses.length-1; ++i) {
            if (Update.balls_in_loses[i] != -1) {
                if (i == 1)
                    points += i + 10; // Ball 1 is worth 11 points
                else
                    points += i;
            }
        }

        // Bonus for clearing the table
        boolean finish = true;
        for (int i = 1; i <= C._instance.balls.length-1; ++i) {
            if (C._instance.balls[i].active == true) {
                finish = false;
            }
        }
        if (finish == true) {
            points += 10;
        }

        // The called ball must go into the called pocket
        if (C._instance.balls[C.game_selected_ball].active == true || C._instance.balls[C.game_selected_ball].lose != C.game_selected_lose) {
            change_player = true;
            points = 0;
        }




// Cue ball pocketed
        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            foul = true;
            place_bitok = true;
            change_player = true;

            // The penalty replaces any points from pocketed balls. It is 5, or 25 when the
            // shooter's game_fall counter equals 2, and the opponent is credited 5 directly on top
            // of it.
            if (C.game_player_active == 0) {
                if (C.game_fall_player1 == 2)
                    points = -25;
                else
                    points = -5;
                C.game_score_player2 += 5;
            } else {
                if (C.game_fall_player2 == 2)
                    points = -25;
                else
                    points = -5;
                C.game_score_player1 += 5;
            }
        }
// Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Win check; a negative score of the opponent lowers the target
        if (C.game_player_active == 0) {
            // Example: with player 2 at -10, player 1 needs 71 - 10 = 61; a non-negative opponent
            // score leaves the target at 71. Only the shooter is checked.
            if (C.game_score_player1 >= 71 + (C.game_score_player2 < 0 ? C.game_score_player2 : 0))
            {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        } else {
            if (C.game_score_player2 >= 71 + (C.game_score_player1 < 0 ? C.game_score_player1 : 0))
            {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        }

// Draw when the table is empty and nobody reached 71
        int cnt = 0;
        for (int i = 1; i < DATA.BALLS_CNT; ++i)
        {
            if (C._instance.balls[i].active == true)
                ++cnt;
        }
        // A draw needs an empty table after a foul-free shot on which the turn was kept, with
        // neither score at 71.
        if ((C.game_score_player1 < 71 && C.game_score_player2 < 71 && foul == false && change_player == false && cnt == 0))
        {
            C.game_draw = true;
        }
        // Clears the flag shared with InternationalPyramid, so that method's first-shot exemption
        // is gone once a shot has been scored here.
        if (first_intern)
            first_intern = false;
    }
    /**
     * Uses the same ball values, clearing bonus, called-ball check and bitok penalty as
     * SmallRussianPyramid. The win target is a fixed 71, whatever the opponent's score.
     */
    public static void Pyramid()
    {
        foul = false;
        change_player = false;
        place_bitok = false;
        points = 0;
// Calculate points
        for (int i = 1; i <= Update.balls_in_loses.length-1; ++i) {
            if (Update.balls_in_loses[i] != -1) {
                if (i == 1)
                    points += i + 10; // Ball 1 is worth 11 points
                else
                    points += i;
            }
        }

        // Bonus for clearing the table
        boolean finish = true;
        for (int i = 1; i <= C._instance.balls.length-1; ++i) {
            if (C._instance.balls[i].active == true) {
                finish = false;
            }
        }
        if (finish == true) {
            points += 10;
        }

        // The called ball must go into the called pocket
        if (C._instance.balls[C.game_selected_ball].active == true || C._instance.balls[C.game_selected_ball].lose != C.game_selected_lose) {
            change_player = true;
            points = 0;
        }




// Cue ball pocketed
        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            foul = true;
            place_bitok = true;
            change_player = true;

            if (C.game_player_active == 0) {
                if (C.game_fall_player1 == 2)
                    points = -25;
                else
                    points = -5;
                C.game_score_player2 += 5;
            } else {
                if (C.game_fall_player2 == 2)
                    points = -25;
                else
                    points = -5;
                C.game_score_player1 += 5;
            }
        }
// Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Win check
        if (C.game_player_active == 0) {
            if (C.game_score_player1 >= 71 )
            {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        } else {
            if (C.game_score_player2 >= 71)
            {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        }

// Draw when the table is empty and nobody reached 71
        int cnt = 0;
        for (int i = 1; i <= DATA.BALLS_CNT-1; ++i)
        {
            if (C._instance.balls[i].active == true)
                ++cnt;
        }
        if ((C.game_score_player1 < 71 && C.game_score_player2 < 71 && foul == false && change_player == false && cnt == 0))
        {
            C.game_draw = true;
        }
        if (first_intern)
            first_intern = false;

    }
    /**
     * True until the first shot scored by InternationalPyramid, SmallRussianPyramid or Pyramid.
     * Only InternationalPyramid reads it, to skip the called-ball check on that first shot.
     */
    public static boolean first_intern = true;
    /**
     * Scores one point per pocketed ball and ignores the called ball only while first_intern is
     * set. A pocketed bitok ball makes the shot worth -1 and marks one earlier-pocketed ball for
     * return. Reaching 8 wins for the shooter.
     */
    public static void InternationalPyramid()
    {
        foul = false;
        change_player = false;
        // points is set to 0 and at once replaced by the pocketed count.
        place_bitok = false; points = 0;
        points = RulesAn.cnt_balls_in_lose; // Number of balls in hole

        // The first shot is not checked against the called ball
        if(!first_intern)
        {
            if( C._instance.balls[C.game_selected_ball].active == true || C._instance.balls[C.game_selected_ball].lose != C.game_selected_lose )
            {
                change_player = true;
                points = 0;
            }
        }
        else
            first_intern = false;

        // A zero here covers both an empty shot and a failed call; either way the turn passes.
        if(points == 0)
            change_player = true;

        // Cue ball pocketed
        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            foul = true;
            place_bitok = true;
            change_player = true;


            // The pocketed count is discarded, so the shot is worth exactly -1.
            points = -1;
            boolean find = false;
            int k = 0;

            // Return one ball that is off the table
            while ((find == false) && (k < Update.balls_in_loses.length-1))
            {
                // k is incremented before use, so the search covers slots 1 to length-1. It takes
                // the first ball that is off the table but was not pocketed this shot, sets its
                // entry to 1 and stops. place_balls is not called here.
                ++k;
                if(Update.balls_in_loses[k] == -1 && C._instance.balls[k].active == false)
                {
                    find = true;
                    Update.balls_in_loses[k] = 1;
                }
            }
        }

        // Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Rule of winning at player

        if (C.game_player_active == 0) {
            if (C.game_score_player1 >= 8) {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        } else {
            if (C.game_score_player2 >= 8) {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        }

        int cnt = 0;
        for (int i = 1; i <= DATA.BALLS_CNT-1; ++i)
        {
            if (C._instance.balls[i].active == true)
                ++cnt;
        }

        // Draw only when the table is empty after a foul-free shot on which the turn was kept,
        // with neither score at 8.
        if ((C.game_score_player1 < 8 && C.game_score_player2 < 8 && foul == false && change_player == false && cnt == 0))
        {
            C.game_draw = true;
        }

    }
    /**
     * Scores one point per pocketed ball when the called ball went into the called pocket, and
     * charges one point for a pocketed bitok ball. When the shooter's game_fall counter is already
     * 2 or more, it charges 16 and re-racks at once. Reaching 30 wins, and a table cleared on a
     * clean shot is re-racked with 15 balls.
     */
    public static void ContinuousPool()
    {
        foul = false;
        change_player = false;
        points = RulesAn.cnt_balls_in_lose; // Number of balls in hole
        place_bitok = false;

        // Cue ball pocketed; the third foul in a row costs 16 points and re-racks
        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            if (C.game_player_active == 0) {
                // On this path the penalty goes straight onto the score and the method returns
                // with foul and change_player false. The same player continues on a fresh rack of
                // 15, and first_ball_hitted_by_bitok is not reset.
                if (C.game_fall_player1 >= 2) {
                    points = -16;
                    C.game_score_player1 += points;
                    foul = false;
                    change_player = false;
                    C._instance.make_piramid(15, true);
                    return;
                } else
                    points = -1;
                foul = true;
            } else {
                if (C.game_fall_player2 >= 2) {
                    points = -16;
                    C.game_score_player2 += points;
                    foul = false;
                    change_player = false;
                    C._instance.make_piramid(15, true);
                    return;
                } else
                    points = -1;
                foul = true;
            }

            place_bitok = true;
            change_player = true;
        }

        // Applies only while the bitok ball is in play. If nothing was pocketed, or the called
        // ball is not in the called pocket, the shot scores 0 and the turn passes, even if other
        // balls dropped.
        if(C._instance.balls[RulesAn.bitok_idx].active == true && (cnt_balls_in_lose == 0 || C._instance.balls[C.game_selected_ball].lose != C.game_selected_lose))
        {
            foul = false;
            change_player = true;
            points = 0;
        }

// Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Win check

        if(C.game_score_player1 >= 30)
            C.game_win_player1 = true;
        if(C.game_score_player2 >= 30)
            C.game_win_player2 = true;


// Re-rack when all balls are pocketed
        boolean finish = true;
        // Counts from slot 1, so the bitok slot does not block the re-rack.
        for (int i = 1; i <= C._instance.balls.length-1; ++i) {
            if (C._instance.balls[i].active == true) {
                finish = false;
            }
        }

        if (finish == true && foul == false && change_player == false) {
            // Move the cue ball out of the rack area
            if (C._instance.balls[0].y <= 6784L || C._instance.balls[0].y <= 12288L && C._instance.balls[0].y >= 9728L)
            {
                C._instance.balls[0].x = 6016L;
                C._instance.balls[0].y = 16512L;
            }

            C._instance.make_piramid(15, true);//Balls are stacked in starting position
        }

        first_ball_hitted_by_bitok = -1;

    }
    public static void NineBall()
    {   foul = false;
        change_player = false;
        place_bitok = false;
        min_ball_idx =-1;


        if (C._instance.balls[RulesAn.bitok_idx].active == false) // Cue ball pocketed
        {
            foul = true;
            // A pocketed bitok ball by a player whose game_fall counter equals 2 hands the game to
            // the opponent at once.
            if (C.game_player_active == 0) {
                if (C.game_fall_player1 == 2) {
                    C.game_win_player2 = true;
                    return;
                }

            } else {
                if (C.game_fall_player2 == 2) {
                    C.game_win_player1 = true;
                    return;
                }
            }
            place_bitok = true;
            change_player = true;

            // A pocketed 9 ball goes back on the table
            if(C._instance.balls[9].active == false)
            {
                C._instance.balls[9].active = true;
                C._instance.balls[9].lose = -1;
                for(int k = 0; k <= Update.balls_in_loses.length-1; ++k)
                    Update.balls_in_loses[k] = -1;
                Update.balls_in_loses[9] = 0;
                C._instance.place_balls();
            }
        }

        // Stops at the first slot from 1 whose ball is still active or was pocketed this shot,
        // which is the lowest ball on the table before the shot. Example: if ball 1 went earlier
        // and ball 2 dropped now, slot 1 fails both tests and slot 2 matches through
        // balls_in_loses.
        for(int i = 1; i <= C._instance.balls.length-1; ++i)
        {
            if(C._instance.balls[i].active == true ) // Lowest numbered ball still in play
            {
                min_ball_idx = i;
                break;
            }
            if(Update.balls_in_loses[i] != -1)
            {
                min_ball_idx = i;
                break;
            }
        }

        if (min_ball_idx == -1)
            return;

        // A first contact of -1 never equals a real index, so touching nothing counts as a foul
        // here too.
        if (first_ball_hitted_by_bitok != min_ball_idx)
        {
            foul = true;


            if (C.game_player_active == 0) {
                if (C.game_fall_player1 == 2)
                {
                    C.game_win_player2 = true;
                    return;
                }

            }
            else
            {
                if(C.game_fall_player2 == 2)
                {
                    C.game_win_player1 = true;
                    return;
                }
            }

            change_player = true;
            if(C._instance.balls[9].active == false)
            {
                C._instance.balls[9].active = true;
                C._instance.balls[9].lose = -1;
                for(int k = 0; k <= Update.balls_in_loses.length-1; ++k)
                    Update.balls_in_loses[k] = -1;
                Update.balls_in_loses[9] = 0;
                C._instance.place_balls();
            }

            return;
        }
        else
        {
            // Ball 9 off the table after a legal first contact wins for the shooter. If the bitok
            // ball was pocketed, ball 9 was already respotted above, so this cannot fire on that
            // shot.
            if (C._instance.balls[9].active == false)
            {
                if (C.game_player_active == 0)
                {
                    C.game_win_player1 = true;
                }
                else
                    C.game_win_player2 = true;
                return;
            }

            // change_player may already be true from a pocketed bitok ball; otherwise only a shot
            // that drops nothing passes the turn.
            if(cnt_balls_in_lose == 0)
                change_player = true;
        }
    }
    /**
     * Each player's group, -1 until the first deciding shot. Group 0 pairs with
     * cnt_solid_balls_in_lose and balls 1 to 7, group 1 with cnt_animated_balls_in_lose and balls
     * 9 upward. This class sets both fields together.
     */
    public static int player1_group = -1;
    public static int player2_group = -1;
    /**
     * Set after any EightBall foul. The next EightBall shot that pockets nothing clears it instead
     * of passing the turn.
     */
    public static boolean otkat = false;
    /**
     * Set by EightBall when the player due to shoot next has no balls of their group left on the
     * table.
     */
    static boolean eightball_last_hit = false;
    /**
     * Assigns groups on the first pocketing, and passes the turn when the shooter drops none of
     * their own group. It fouls on a pocketed bitok ball or on a first contact outside the
     * shooter's group, and decides the game once ball 8 drops.
     */
    public static void EightBall()
    {

        eightball_last_hit = false;
        foul = false;
        change_player = false;
        place_bitok = false;
        boolean first_ball_in_lose = false;
        //Define ball groups
        if(cnt_balls_in_lose != 0)
        {
            // first_ball_in_lose marks the group-deciding shot, so the group-contact foul test
            // below skips it. If balls of both kinds drop, neither branch matches and the groups
            // stay -1.
            if(player1_group == -1) // Groups not assigned yet
            {
                first_ball_in_lose = true;
                if(cnt_animated_balls_in_lose != 0 && cnt_solid_balls_in_lose == 0)
                {
                    if (C.game_player_active == 0 )
                    {
                        player1_group = 1;
                        player2_group = 0;
                    }else
                    {
                        player1_group = 0;
                        player2_group = 1;
                    }

                }

                if(cnt_animated_balls_in_lose == 0 && cnt_solid_balls_in_lose != 0)
                {
                    if (C.game_player_active == 0 )
                    {
                        player1_group = 0;
                        player2_group = 1;
                    }else
                    {
                        player1_group = 1;
                        player2_group = 0;
                    }

                }

            }
            else
            { // Groups already assigned

                // With groups set, the turn passes when none of the shooter's group was pocketed,
                // even if balls of the other group dropped.
                if(C.game_player_active == 0)
                {
                    if(player1_group == 0)
                    {
                        if(cnt_solid_balls_in_lose == 0)
                            change_player = true;
                    }
                    else
                    {
                        if(cnt_animated_balls_in_lose == 0)
                            change_player = true;
                    }

                }
                else
                {
                    if(player2_group == 0)
                    {
                        if(cnt_solid_balls_in_lose == 0)
                            change_player = true;
                    }
                    else
                    {
                        if(cnt_animated_balls_in_lose == 0)
                            change_player = true;
                    }
                }

            }
        }
        else // Nothing pocketed
        {
            foul = false;
            if(otkat)
                otkat = false;
            else
                change_player = true;
        }

        // Foul: cue ball pocketed or the first hit was on the opponent's group
        if(C._instance.balls[RulesAn.bitok_idx].active == false ||
                (first_ball_in_lose == false && ((C.game_player_active == 0 && player1_group == 0 && (first_ball_hitted_by_bitok > 8 || first_ball_hitted_by_bitok == -1)) ||
                        (C.game_player_active == 0 && player1_group == 1 && (first_ball_hitted_by_bitok < 8)) ||
                        (C.game_player_active == 1 && player2_group == 0 && (first_ball_hitted_by_bitok > 8 || first_ball_hitted_by_bitok == -1)) ||
                        (C.game_player_active == 1 && player2_group == 1 && (first_ball_hitted_by_bitok < 8)))))
        {
            place_bitok = true;
            foul = true;
            change_player = true;
        }

        if(foul)
            otkat = true;


        // c1: balls 1-7 left on the table, c2: balls 9 and up left on the table
        int c1 = 0;
        int c2 = 0;

        for(int i = 1; i <= 7; ++i)
        {
            if(C._instance.balls[i].active)
                ++c1;
        }

        for(int i = 9; i <= C._instance.balls.length-1; ++i)
        {
            if(C._instance.balls[i].active)
                ++c2;
        }

        // Eight ball pocketed: end of game
        if(C._instance.balls[8].active == false)
        {
            // Ball 8 must have the pocket value held in C.game_num_sel_lose. Then the shooter wins
            // only if their own group is already cleared; otherwise, and for any other pocket, the
            // opponent wins.
            if( Update.balls_in_loses[8] == C.game_num_sel_lose)
            {
                if(C.game_player_active == 0)
                {

                    if(player1_group == 0)
                    {
                        if(c1 == 0)
                            C.game_win_player1 = true;
                        else
                            C.game_win_player2 = true;
                    }
                    else
                    {
                        if(c2 == 0)
                            C.game_win_player1 = true;
                        else
                            C.game_win_player2 = true;
                    }
                }
                else
                {
                    if(player2_group == 0)
                    {
                        if(c1 == 0)
                            C.game_win_player2 = true;
                        else
                            C.game_win_player1 = true;
                    }
                    else
                    {
                        if(c2 == 0)
                            C.game_win_player2 = true;
                        else
                            C.game_win_player1 = true;
                    }
                }
            }
            else
            {
                if(C.game_player_active == 0)
                {
                    C.game_win_player2 = true;
                }
                else
                    C.game_win_player1 = true;
            }
        }
        else if(!change_player)
        {

            // Turn kept: eightball_last_hit rises when the shooter's own group is empty.
            if(C.game_player_active == 0)
            {
                if(player1_group == 0)
                {
                    if(c1 == 0)
                        eightball_last_hit = true;
                }
                else
                {
                    if(c2 == 0)
                        eightball_last_hit = true;
                }
            }

            else
            {
                if(player2_group == 0)
                {
                    if(c1 == 0)
                        eightball_last_hit = true;
                }
                else
                {
                    if(c2 == 0)
                        eightball_last_hit = true;
                }
            }
        }
        else
        {
            // Turn passes: the test checks the other group, the one belonging to the player who
            // shoots next.
            if(C.game_player_active == 0)
            {
                if(player1_group == 0)
                {
                    if(c2 == 0)
                        eightball_last_hit = true;
                }
                else
                {
                    if(c1 == 0)
                        eightball_last_hit = true;
                }
            }
            else
            {
                if(player2_group == 0)
                {
                    if(c2 == 0)
                        eightball_last_hit = true;
                }
                else
                {
                    if(c1 == 0)
                        eightball_last_hit = true;
                }
            }
        }


        first_ball_hitted_by_bitok = -1;
    }

    /**
     * Uses the same called-ball and bitok penalties as ContinuousPool, but a pocketed bitok ball
     * updates the score and returns at once. The rack is rebuilt with 14 balls as soon as at most
     * one object ball is left, and that ball is kept in slot 1.
     */
    public static void StraightPool()
    {
        foul = false;
        change_player = false;
        points = RulesAn.cnt_balls_in_lose; // Number of balls in hole
        place_bitok = false;

// Cue ball pocketed; the third foul in a row costs 16 points and re-racks

        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            if (C.game_player_active == 0) {
                if (C.game_fall_player1 >= 2) {
                    points = -16;
                    C.game_score_player1 += points;
                    foul = false;
                    change_player = false;
                    C._instance.make_piramid(15, true);
                    return;
                } else
                    points = -1;
                foul = true;
            } else {
                if (C.game_fall_player2 >= 2) {
                    points = -16;
                    C.game_score_player2 += points;
                    foul = false;
                    change_player = false;
                    C._instance.make_piramid(15, true);
                    return;
                } else
                    points = -1;
                foul = true;
            }

            place_bitok = true;
            change_player = true;

            // Points and their distribution
            if (C.game_player_active == 0) {
                C.game_score_player1 += points;
            } else {
                C.game_score_player2 += points;
            }

            return;
        }

        // Reached only with the bitok ball in play, since the foul path returned. A failed call or
        // an empty shot scores 0 and passes the turn.
        if(C._instance.balls[RulesAn.bitok_idx].active == true && (cnt_balls_in_lose == 0 || C._instance.balls[C.game_selected_ball].lose != C.game_selected_lose)) {
            foul = false;
            change_player = true;
            points = 0;
        }

// Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Win check

        if(C.game_score_player1 >= 30)
            C.game_win_player1 = true;
        if(C.game_score_player2 >= 30)
            C.game_win_player2 = true;

// Re-rack 14 balls when at most one ball is left
        int finish = 0;
        int i = 1;
        // ind keeps the idx of the object in slot 1 before any reassignment, so that it can be
        // written back after the rack is built.
        int ind = C._instance.balls[1].idx;
        for (i = 1; i <= C._instance.balls.length-1; ++i) {
            if (C._instance.balls[i].active == true) ++finish;
        }

        if (finish <= 1 && foul == false && change_player == false) {
            for (i = 1; i <= C._instance.balls.length-1; ++i) {
                if (C._instance.balls[i].active == true)
                {
                    // Array slots hold references, so after this assignment slots 1 and i refer to
                    // the same ball object.
                    C._instance.balls[1] = C._instance.balls[i];
                    break;
                }
            }
            // If no ball is active, the loop leaves i equal to the array length, which is out of
            // range for the idx write below. Resetting i to 1 keeps that write inside the array.
            if (i == C._instance.balls.length) i = 1; // No ball left: ball 1 keeps its slot


            // The ball now in slot 1 is moved to a fixed spot when its y is at most 6784, before
            // the rack is rebuilt.
            if (C._instance.balls[1].y <= 6784L) {
                C._instance.balls[1].x = 6016L;
                C._instance.balls[1].y = 11008L;
            }



            // Move the cue ball out of the rack area
            if (C._instance.balls[0].y <= 6784L || C._instance.balls[0].y <= 12288L && C._instance.balls[0].y >= 9728L) {
                C._instance.balls[0].x = 6016L;
                C._instance.balls[0].y = 16512L;
            }

            C._instance.make_piramid(14, true);//Balls are stacked in starting position

            // Slot i receives the idx saved from slot 1, and slots 9 and up also get animated set.
            // When i is 1, this writes slot 1's own saved idx back.
            C._instance.balls[i].idx = ind; //Switch indexes
            if(i>= 9)
            {

                C._instance.balls[i].animated = true;
            }
        }

        first_ball_hitted_by_bitok = -1;

    }

    /**
     * Handles a shot outside any match: it applies no score and leaves foul as it was. It requests
     * the main menu scene once no object ball is left, and otherwise asks for the bitok ball to be
     * placed if it was pocketed.
     */
    public static void help_mode()
    {
        RulesAn.place_bitok = false;
        RulesAn.change_player = false;

        RulesAn.points = RulesAn.cnt_balls_in_lose; // Number of balls in hole

        // The counter is a byte, and the loop bound is fixed, so it reads slots 1 to 15 whatever
        // the array length and needs at least 16 entries.
        byte cnt = 0;

        for(int i = 1; i < 16; ++i)
        {
            if (C._instance.balls[i].active == false)
                ++cnt;
        }

        // The limit comes from C.BALLS_CNT rather than DATA.BALLS_CNT, and the menu return comes
        // before the bitok check.
        if(cnt >= C.BALLS_CNT-1)
        {
            C._instance.m_iQuerySceneId = C.SCENE_MAIN_MENU;
            return;
        }

        if(C._instance.balls[RulesAn.bitok_idx].active == false)
        {
            RulesAn.place_bitok = true;
            return;
        }


    }
    /**
     * Scores each pocketed ball by its number and charges 3 points for a pocketed bitok ball.
     * Reaching 61 wins for the shooter, and when the table empties the game is decided by score.
     */
    public static void FifteenBall()
    {

        foul = false;
        change_player = false;
        place_bitok = false;


        // Count balls left on the table
        points = 0;
        // count is taken before scoring and later decides whether the table is empty.
        int count = 0;
        for(int i = 1; i <= C._instance.balls.length-1; ++i)
        {
            if(C._instance.balls[i].active == true) ++count;
        }


        // Each pocketed ball is worth its number
        for(int i = 1; i <= Update.balls_in_loses.length-1; ++i)
        {
            if(Update.balls_in_loses[i] != -1)
                points += i;
        }

        // A shot worth nothing passes the turn; the bitok check below can still replace points.
        if(points == 0)
        {
            change_player = true;
            foul = false;
        }
// Cue ball pocketed
        if (C._instance.balls[RulesAn.bitok_idx].active == false) {
            foul = true;
            place_bitok = true;
            change_player = true;

            // Both branches set -3, which replaces any points from balls pocketed on the same
            // shot.
            if (C.game_player_active == 0) {
                points = -3;
            } else {
                points = -3;
            }
        }


// Points and their distribution
        if (C.game_player_active == 0) {
            C.game_score_player1 += points;
        } else {
            C.game_score_player2 += points;
        }

// Win check
        if (C.game_player_active == 0) {
            if (C.game_score_player1 >= 61 ) {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;

            }
        } else {
            if (C.game_score_player2 >= 61 ) {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;

            }
        }

        // Table empty: higher score wins, equal scores draw
        if(count == 0)
        {
            if(C.game_score_player1 == C.game_score_player2 && !foul && !change_player )
            {
                C.game_draw = true;
            }
            else if(C.game_score_player1 > C.game_score_player2)
            {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
            else
            {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        }


    }
    /**
     * Like NineBall, it requires first contact on the lowest ball and hands the game away on a
     * foul when the game_fall counter equals 2. Unlike NineBall, it scores pocketed balls by their
     * number and wins at 61.
     */
    public static void Rotation()
    {
        points = 0;
        foul = false;
        change_player = false;
        place_bitok = false;
        min_ball_idx = -1;
        // Each pocketed ball is worth its number
        for (int i = 1; i <= Update.balls_in_loses.length-1;++i )
        {
            if(Update.balls_in_loses[i] != -1)
                points +=i;
        }

        if(points == 0)
        {
            change_player = true;
            foul = false;
        }

        if(C._instance.balls[RulesAn.bitok_idx].active == false) // Cue ball pocketed
        {
            foul = true;

            if (C.game_player_active == 0)
            {
                if(C.game_fall_player1 == 2)
                {
                    C.game_win_player2 = true;
                    return;
                }

            }
            else
            {
                if(C.game_fall_player2 == 2)
                {
                    C.game_win_player1 = true;
                    return;
                }
            }
            // A pocketed bitok ball ends the shot with 0 points before the first-contact test, so
            // balls pocketed with it are not scored.
            place_bitok = true;
            change_player = true;
            points = 0;
            return;

        }

        // Same lowest-ball search as NineBall. Nothing is respotted here, so this shot's entries
        // still count, and pocketing the lowest ball after hitting it first is legal.
        for(int i = 1; i <= C._instance.balls.length-1; ++i)
        {
            if(C._instance.balls[i].active == true ) // Lowest numbered ball still in play
            {
                min_ball_idx = i;
                break;
            }
            if(Update.balls_in_loses[i] != -1)
            {
                min_ball_idx = i;
                break;
            }
        }

        if (min_ball_idx == -1)
            return;

        if (first_ball_hitted_by_bitok != min_ball_idx)
        {
            foul = true;

            if (C.game_player_active == 0)
            {
                if(C.game_fall_player1 == 2)
                {
                    C.game_win_player2 = true;
                    return;
                }

            }
            else
            {
                if(C.game_fall_player2 == 2)
                {
                    C.game_win_player1 = true;
                    return;
                }
            }

            change_player = true;
            // A wrong first contact discards the pocketed total and leaves both scores unchanged.
            points = 0;
            return;
        }

        if (C.game_player_active == 0)
            C.game_score_player1 += points;
        else
            C.game_score_player2 += points;
        if(C.game_player_active == 0)
        {
            if(C.game_score_player1 >= 61)
            {
                C.game_win_player1 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        } else
        {
            if(C.game_score_player2 >= 61)
            {
                C.game_win_player2 = true;
                C._instance.game_state = C.GS_GET_RESULT;
            }
        }
    }
    /**
     * Credits each ball in pocket 0 to player 1 and each ball in pocket 3 to player 2, whoever
     * shot it. The shooter keeps the turn only if at least one ball went into their own pocket,
     * and reaching 8 wins.
     */
    public static void OnePocket()
    {
        foul = false;
        change_player = false;
        points = 0;
        place_bitok = false;

        // A pocketed bitok ball returns with points -1 but changes neither score, and the pocket
        // scan is skipped.
        if(C._instance.balls[RulesAn.bitok_idx].active == false)
        {
            points = -1;
            foul = true;
            place_bitok = true;
            change_player = true;
            return;
        }


        int count = 0;
        // Each scored entry is cleared at once, so a slot set to 0 cannot also match the 3 test.
        // Example: player 1 drops one ball in pocket 0 and one in pocket 3; both players gain 1,
        // count is 1, and the turn stays.
        for(int i = 1; i <= Update.balls_in_loses.length-1 ;++i)
        {
            if (Update.balls_in_loses[i] == 0) // Ball in pocket 0 scores for player 1
            {
                Update.balls_in_loses[i] = -1;
                ++C.game_score_player1;
                if(C.game_player_active == 0 ) ++count;
            }
            if(Update.balls_in_loses[i] == 3) // Ball in pocket 3 scores for player 2
            {
                ++C.game_score_player2;
                Update.balls_in_loses[i] = -1;
                if(C.game_player_active == 1) ++count;
            }
        }
        // place_balls runs while entries for other pockets are still set; only after it are all
        // slots from 1 cleared.
        C._instance.place_balls();
        for (int i = 1; i <= Update.balls_in_loses.length-1;++i )
        {
            Update.balls_in_loses[i] = -1;
        }
        if(C.game_score_player1 >= 8)
        {
            C.game_win_player1 = true;
        }
        if(C.game_score_player2 >= 8)
        {
            C.game_win_player2 = true;
        }


        points = count;

        if(count == 0)
            change_player = true;

        first_ball_hitted_by_bitok = -1;
    }
    /**
     * Scores one point per pocketed ball, but any pocketed ball whose hit_board is false makes the
     * shot a -1 foul. When the table empties, the higher score wins and a tie goes to player 1.
     */
    public static void BoardPool()
    {
        foul = false;
        change_player = false;
        place_bitok = false;
        points = 0;

        // The first pocketed ball with hit_board false ends the method with -1 applied. Points
        // counted from lower slots are dropped, and first_ball_hitted_by_bitok is not reset.
        for (int i = 1; i <= Update.balls_in_loses.length-1;++i )
        {
            if(Update.balls_in_loses[i] != -1)
            {
                if(C._instance.balls[i].hit_board == false) // Ball pocketed without touching a cushion is a foul
                {
                    foul = true;
                    change_player = true;
                    if(C._instance.balls[RulesAn.bitok_idx].active == false)
                        place_bitok = true;
                    points = -1;
                    if (C.game_player_active == 0)
                        C.game_score_player1 += points;
                    else
                        C.game_score_player2 += points;
                    return;
                }
                points += 1;
            }
        }

        if(cnt_balls_in_lose == 0)
        {
            foul = false;
            change_player = true;
            points = 0;
        }




        // Runs after the empty-shot test, so a pocketed bitok ball always ends as a -1 foul,
        // replacing any points from balls scored.
        if(C._instance.balls[RulesAn.bitok_idx].active == false)
        {
            foul = true;
            points = -1;
            change_player = true;
            place_bitok = true;
        }


        if (C.game_player_active == 0)
            C.game_score_player1 += points;
        else
            C.game_score_player2 += points;

        int count = 0;
        for(int i = 1; i <= C._instance.balls.length-1; ++i)
        {
            if(C._instance.balls[i].active ==  true)
                ++count;
        }

        if(count == 0)
        {
            // >= gives ties to player 1.
            if(C.game_score_player1 >= C.game_score_player2)
            {
                C.game_win_player1 = true;
            }
            else
            {
                C.game_win_player2 = true;
            }

        }

        first_ball_hitted_by_bitok = -1;
    }
    public static void Kiribidg()
    {
    }
    /**
     * Applies ball-in-hand and lowest-ball-first rules like NineBall, with ball 6 as the winning
     * ball. It keeps no score and never respots ball 6.
     */
    public static void SixBall()
    {
        foul = false;
        change_player = false;
        place_bitok = false;
        min_ball_idx = -1;


        // place_bitok is set before the game_fall check, so it stays true even when the foul gives
        // the game away. This path returns, so neither the first-contact test nor a pocketed ball
        // 6 is looked at.
        if (C._instance.balls[RulesAn.bitok_idx].active == false) // Cue ball pocketed
        {
            foul = true;
            place_bitok = true;
            if (C.game_player_active == 0)
            {
                if(C.game_fall_player1 == 2)
                {
                    C.game_win_player2 = true;
                    return;
                }

            }
            else
            {
                if(C.game_fall_player2 == 2)
                {
                    C.game_win_player1 = true;
                    return;
                }
            }
            change_player = true;
            return;
        }
        else
        {
            for(int i = 1; i <= C._instance.balls.length-1; ++i)
            {
                if(C._instance.balls[i].active == true ) // Lowest numbered ball still in play
                {
                    min_ball_idx = i;
                    break;
                }
                if(Update.balls_in_loses[i] != -1)
                {
                    min_ball_idx = i;
                    break;
                }
            }

            if (min_ball_idx == -1)
                return;

            // A wrong or missing first contact is a foul; on the shooter's game_fall count of 2 it
            // hands the game to the opponent.
            if (first_ball_hitted_by_bitok != min_ball_idx)
            {
                foul = true;

                if (C.game_player_active == 0)
                {
                    if(C.game_fall_player1 == 2)
                    {
                        C.game_win_player2 = true;
                        return;
                    }

                }
                else
                {
                    if(C.game_fall_player2 == 2)
                    {
                        C.game_win_player1 = true;
                        return;
                    }
                }
                change_player = true;
                return;
            }
            else
            {
                // Ball 6 off the table after a legal first contact wins for the shooter, even if
                // other balls are still on the table.
                if (C._instance.balls[6].active == false)
                {
                    if (C.game_player_active == 0)
                    {
                        C.game_win_player1 = true;
                    }
                    else
                        C.game_win_player2 = true;
                    return;
                }

                if(cnt_balls_in_lose == 0)
                    change_player = true;
            }
        }

    }
    /**
     * Scores one point for the called ball in the called pocket, unless it went in straight off
     * the bitok ball without hit_board, and one point off for a pocketed bitok ball. When the shot
     * works against the sign of the score, one ball is returned to the table. Reaching 8 wins.
     */
    public static void Honolulu()
    {
        foul = false;
        change_player = false;
        points = 0;
        place_bitok = false;

        // Cue ball pocketed
        if(C._instance.balls[RulesAn.bitok_idx].active == false)
        {
            foul = true;
            change_player = true;
            place_bitok = true;
            points = - 1;
        }
        else if(C._instance.balls[C.game_selected_ball].lose == C.game_selected_lose && (C._instance.balls[C.game_selected_ball].hit_board || C._instance.balls[C.game_selected_ball].last_hit_ball != RulesAn.bitok_idx || first_ball_hitted_by_bitok != C.game_selected_ball))
        {
            points = 1;

            // The loop only clears the entry at C.game_selected_ball.
            for(int i = 1; i <= Update.balls_in_loses.length-1 ;++i)
            {
                if(i == C.game_selected_ball)
                    Update.balls_in_loses[i] = -1;
            }

        }else{
            change_player = true;
            points = 0;
        }

        if (C.game_player_active == 0)
        {
            // Applies when the signs are opposite, e.g. score -2 with points 1, or score 3 with
            // points -1. The first inactive ball from slot 1 gets entry 0 and place_balls runs
            // once, before the score changes. At score 0 nothing is returned.
            if((C.game_score_player1 < 0 && points > 0) || (C.game_score_player1 > 0 && points < 0))
            {
                // Return one ball that is off the table
                boolean placed = false;
                for(int i = 1; i <= C._instance.balls.length-1 ; ++i)
                {
                    if (placed == false && C._instance.balls[i].active == false)
                    {
                        placed = true;
                        Update.balls_in_loses[i] = 0;
                        C._instance.place_balls();
                    }
                }
                C.game_score_player1 += points;
            }else
                C.game_score_player1 += points;
        }
        else
        {

            if((C.game_score_player2 < 0 && points > 0) || (C.game_score_player2 > 0 && points < 0))
            {
                // Return one ball that is off the table
                boolean placed = false;
                for(int i = 1; i <= C._instance.balls.length-1; ++i)
                {
                    if (placed == false && C._instance.balls[i].active == false)
                    {
                        placed = true;
                        Update.balls_in_loses[i] = 0;
                        C._instance.place_balls();
                    }
                }
                C.game_score_player2 += points;
            }else{
                C.game_score_player2 += points;

            }
        }


        // Returns before the reset below, so a winning shot keeps first_ball_hitted_by_bitok.
        if(C.game_score_player1 >= 8)
        {
            C.game_win_player1 = true;
            return;
        }
        if( C.game_score_player2 >= 8)
        {
            C.game_win_player2 = true;
            return;
        }

        first_ball_hitted_by_bitok = -1;
    }
}
