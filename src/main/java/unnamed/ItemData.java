/*
 * Keeps a fixed item table, one row per item ID, and a matching list of names and descriptions.
 * Per-column getters read the table, and buildDescription and getAllStats combine those getters.
 * Tooltip text uses colour markers made of 0x plus six hex digits, closed by ^, with the hex
 * digits taken from getColors. Bonus values are scaled by the item's level through scaleValue.
 * Player level and per-slot attributes come from InputState and ItemBag, so a tooltip reflects
 * their state at the moment it is built.
 */
package unnamed;

public final class ItemData {

	/**
	 * Indexed as stats[itemID][column]: 79 rows of 21 columns. The getters read these columns: 0
	 * type, 1 life bonus, 2 magic bonus, 3 attack, 4 defense, 5 critical, 6 luck, 7 effect mode, 8
	 * only through getAllStats, 9 base grade, 10 price, 11 to 13 level requirement, 14 category,
	 * 15 icon index, 16 duration, 17 recover time, 18 life regen, 19 magic regen, 20 extra. The
	 * trailing row numbers count from 1, so the row marked 1 is item ID 0. Row order must stay
	 * aligned with the name pairs in getItemTexts.
	 */
	private static short[][] stats = new short[][] { { 2, 0, 0, 9, 0, 0, 0, 0, 0, 0, 300, 1, 0, 0, 0, 0, 0, 0, 0, 0, 68 },// 1
			{ 2, 100, 0, 0, 3, 0, 0, 0, 0, 0, 300, 1, 0, 0, 1, 7, 0, 0, 0, 0, -1 },// 2
			{ 2, 0, 30, 0, 0, 0, 0, 0, 0, 0, 300, 1, 0, 0, 2, 33, 0, 0, 0, 0, -1 },// 3
			{ 2, 0, 0, 0, 0, 0, 10, 0, 0, 0, 300, 1, 0, 0, 3, 12, 0, 0, 0, 0, -1 },// 4
			{ 2, 0, 15, 0, 0, 5, 0, 0, 0, 0, 300, 1, 0, 0, 3, 14, 0, 0, 0, 0, -1 },// 5
			{ 2, 0, 0, 18, 5, 0, 5, 0, 0, 0, 800, 10, 0, 0, 0, 19, 0, 0, 0, 0, 2 },// 6
			{ 2, 0, 0, 15, 0, 5, 10, 0, 0, 0, 800, 10, 0, 0, 0, 2, 0, 0, 0, 0, 19 },// 7
			{ 2, 180, 0, 0, 17, 0, 0, 0, 0, 0, 800, 10, 0, 0, 1, 6, 0, 0, 0, 0, -1 },// 8
			{ 2, 255, 0, 0, 10, 0, 0, 0, 0, 0, 800, 10, 0, 0, 1, 7, 0, 0, 0, 0, -1 },// 9
			{ 2, 80, 0, 0, 0, 0, 30, 0, 0, 0, 800, 10, 0, 0, 3, 13, 0, 0, 0, 0, -1 },// 10
			{ 2, 0, 40, 0, 0, 15, 0, 0, 0, 0, 800, 10, 0, 0, 3, 15, 0, 0, 0, 0, -1 },// 11
			{ 2, 0, 50, 30, 0, 0, 0, 0, 0, 0, 800, 10, 0, 0, 2, 34, 0, 0, 0, 0, -1 },// 12
			{ 2, 0, 45, 0, 9, 0, 0, 0, 0, 0, 800, 10, 0, 0, 2, 33, 0, 0, 0, 0, -1 },// 13
			{ 2, 0, 100, 38, 25, 0, 0, 0, 0, 0, 2000, 20, 0, 0, 0, 1, 0, 0, 0, 0, 19 },// 14
			{ 2, 0, 0, 15, 0, 40, 0, 0, 0, 0, 2000, 20, 0, 0, 0, 3, 0, 0, 0, 0, 68 },// 15
			{ 2, 0, 0, 39, 0, 0, 70, 0, 0, 0, 3000, 20, 0, 0, 0, 1, 0, 0, 0, 0, 67 },// 16
			{ 2, 245, 0, 0, 55, 0, 0, 0, 0, 0, 3000, 20, 0, 0, 1, 10, 0, 0, 0, 0, -1 },// 17
			{ 2, 380, 0, 0, 35, 0, 0, 0, 0, 0, 3000, 20, 0, 0, 1, 9, 0, 0, 0, 0, -1 },// 18
			{ 2, 270, 50, 0, 0, 0, 0, 0, 0, 0, 3000, 20, 0, 0, 3, 14, 0, 0, 0, 0, -1 },// 19
			{ 2, 0, 0, 0, 0, 20, 7, 0, 0, 0, 3000, 20, 0, 0, 3, 13, 0, 0, 0, 0, -1 },// 20
			{ 2, 105, 60, 0, 20, 0, 0, 0, 0, 0, 3000, 20, 0, 0, 2, 32, 0, 0, 0, 0, -1 },// 21
			{ 2, 50, 100, 0, 0, 0, 0, 0, 0, 0, 3000, 20, 0, 0, 2, 33, 0, 0, 0, 0, -1 },// 22
			{ 2, 0, 0, 59, 0, 10, 25, 0, 0, 0, 5000, 25, 0, 0, 0, 5, 0, 0, 0, 0, 69 },// 23
			{ 2, 0, 0, 75, 0, 0, 0, 0, 0, 0, 5000, 25, 0, 0, 0, 3, 0, 0, 0, 0, 19 },// 24
			{ 2, 0, 0, 17, 0, 0, 108, 0, 0, 0, 6000, 25, 0, 0, 0, 4, 0, 0, 0, 0, 2 },// 25
			{ 2, 550, 50, 0, 40, 0, 0, 0, 0, 0, 6800, 25, 0, 0, 1, 9, 0, 0, 0, 0, -1 },// 26
			{ 2, 370, 0, 5, 70, 0, 0, 0, 0, 0, 6000, 25, 0, 0, 1, 11, 0, 0, 0, 0, -1 },// 27
			{ 2, 0, 0, 0, 0, 0, 70, 0, 0, 0, 6000, 25, 0, 0, 3, 16, 0, 0, 0, 0, -1 },// 28
			{ 2, 0, 80, 0, 40, 7, 0, 0, 0, 0, 6000, 25, 0, 0, 3, 17, 0, 0, 0, 0, -1 },// 29
			{ 2, 100, 120, 20, 20, 0, 0, 0, 0, 0, 6000, 25, 0, 0, 2, 32, 0, 0, 0, 0, -1 },// 30
			{ 2, 0, 155, 0, 0, 0, 0, 0, 0, 0, 6000, 25, 0, 0, 2, 34, 0, 0, 0, 0, -1 },// 31
			{ 2, 0, 0, 109, 0, 0, 0, 0, 0, 0, 9000, 30, 0, 0, 0, 4, 0, 0, 0, 0, 3 },// 32
			{ 2, 0, 0, 50, 50, 27, 50, 0, 0, 0, 9000, 30, 0, 0, 0, 1, 0, 0, 0, 0, 19 },// 33
			{ 2, 0, 0, 1, 0, 0, 169, 0, 0, 0, 9000, 30, 0, 0, 0, 1, 0, 0, 0, 0, 2 },// 34
			{ 2, 880, 0, 0, 51, 0, 0, 0, 0, 0, 9000, 30, 0, 0, 1, 9, 0, 0, 0, 0, -1 },// 35
			{ 2, 450, 0, 35, 78, 0, 0, 0, 0, 0, 9000, 30, 0, 0, 1, 11, 0, 0, 0, 0, -1 },// 36
			{ 2, 177, 120, 0, 37, 0, 47, 0, 0, 0, 9000, 30, 0, 0, 3, 16, 0, 0, 0, 0, -1 },// 37
			{ 2, 0, 0, 0, 0, 30, 0, 0, 0, 0, 9000, 30, 0, 0, 3, 18, 0, 0, 0, 0, -1 },// 38
			{ 2, 0, 160, 0, 0, 0, 0, 0, 0, 0, 9000, 30, 0, 0, 2, 34, 0, 0, 0, 0, -1 },// 39
			{ 2, 500, 100, 0, 0, 0, 0, 0, 0, 0, 9000, 30, 0, 0, 2, 33, 0, 0, 0, 0, -1 },// 40
			{ 2, 0, 0, 2, 0, 0, 222, 0, 0, 0, 15000, 40, 0, 0, 0, 3, 0, 0, 0, 0, 68 },// 41
			{ 2, 0, 0, 159, 0, 0, 0, 0, 0, 0, 15000, 40, 0, 0, 0, 4, 0, 0, 0, 0, 69 },// 42
			{ 2, 1500, 0, 0, 65, 0, 0, 0, 0, 0, 15000, 40, 0, 0, 1, 9, 0, 0, 0, 0, -1 },// 43
			{ 2, 600, 0, 0, 185, 0, 0, 0, 0, 0, 15000, 40, 0, 0, 1, 10, 0, 0, 0, 0, -1 },// 44
			{ 2, 0, 0, 0, 0, 0, 100, 0, 0, 0, 15000, 40, 0, 0, 3, 31, 0, 0, 0, 0, -1 },// 45
			{ 2, 0, 180, 0, 0, 20, 0, 0, 0, 0, 15000, 40, 0, 0, 3, 26, 0, 0, 0, 0, -1 },// 46
			{ 2, 0, 100, 35, 0, 0, 0, 0, 0, 0, 15000, 40, 0, 0, 2, 34, 0, 0, 0, 0, -1 },// 47
			{ 2, 0, 205, 0, 0, 0, 25, 0, 0, 0, 15000, 40, 0, 0, 2, 32, 0, 0, 0, 0, -1 },// 48
			{ 2, 0, 0, 1, 0, 0, 666, 0, 0, 0, 22000, 50, 0, 0, 0, 5, 0, 0, 0, 0, 67 },// 49
			{ 2, 0, 0, 248, 0, 90, 0, 0, 0, 0, 22000, 50, 0, 0, 0, 1, 0, 0, 0, 0, 2 },// 50
			{ 2, 0, 0, 375, 0, 0, 0, 0, 0, 0, 22000, 50, 0, 0, 0, 3, 0, 0, 0, 0, 3 },// 51
			{ 2, 2012, 40, 0, 90, 0, 0, 0, 0, 0, 22000, 50, 0, 0, 1, 9, 0, 0, 0, 0, -1 },// 52
			{ 2, 1000, 0, 0, 329, 0, 0, 0, 0, 0, 22000, 50, 0, 0, 1, 11, 0, 0, 0, 0, -1 },// 53
			{ 2, 0, 0, 0, 0, 0, 169, 0, 0, 0, 22000, 50, 0, 0, 3, 30, 0, 0, 0, 0, -1 },// 54
			{ 2, 0, 0, 0, 155, 0, 0, 0, 0, 0, 22000, 50, 0, 0, 3, 30, 0, 0, 0, 1, -1 },// 55
			{ 2, 400, 80, 10, 35, 10, 35, 0, 0, 0, 22000, 50, 0, 0, 3, 27, 0, 0, 0, 0, -1 },// 56
			{ 2, 0, 0, 5, 0, 50, 0, 0, 0, 0, 22000, 50, 0, 0, 2, 32, 0, 0, 0, 0, -1 },// 57
			{ 2, 500, 100, 0, 50, 0, 0, 0, 0, 0, 22000, 50, 0, 0, 2, 34, 0, 0, 0, 0, -1 },// 58

			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 35, 0, 20, 80, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 200, 0, 0, 0, 0, 36, 0, 20, 300, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 600, 0, 0, 0, 0, 37, 0, 20, 2500, 0, -1 },

			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 23, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 23, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 19, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 22, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 24, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 30, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 24, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 22, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 20, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 18, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 21, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 21, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 28, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 28, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 28, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 26, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 27, 0, 0, 0, 0, -1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0, 0, 28, 0, 0, 0, 0, -1 }
	};

	/**
	 * A new 158-string array is built on every call, so each getName or getDescription call
	 * allocates the whole list. Entry 2*id is the name and 2*id+1 is the description. The trailing
	 * numbers here are item IDs counted from 0, unlike those in stats.
	 */
	private static final String[] getItemTexts() {
		// Each description opens with the marker for getColors index 4 and ends with ^. Appending
		// a description therefore starts and closes its own colour run.
		return new String[] {

				"Trường kiếm",
				"0xF3AC3E Trường kiếm thường gặp . ^",// 0

				"Áo vải",
				"0xF3AC3E Y phục bình thường chống lạnh . ^",// 1

				"Kim phù",
				"0xF3AC3E Phía trên vẽ rất nhiều thứ kỳ quái màu đỏ . ^",// 2

				"Ngọc bội",
				"0xF3AC3E Ngọc bội bình an, thường treo ở bên hông . ^",// 3

				"Phật châu",
				"0xF3AC3E Phật châu ngọc bội . ^",// 4

				"Phác đao",
				"0xF3AC3E Một thanh đao tốt ^",// 5

				"Đồng xanh kiếm",
				"0xF3AC3E Đồng xanh chế thành, vô cùng sắc bén . ^",// 6

				"Khóa tử giáp",
				"0xF3AC3E Khôi giáp của binh lính . ^",// 7

				"Trường sam",
				"0xF3AC3E Thượng đẳng vải vóc . ^",// 8

				"Cùng điền ngọc",
				"0xF3AC3E Thượng đẳng ngọc thạch . ^",// 9

				"Hổ phách",
				"0xF3AC3E Dây chuyền màu hổ phách . ^",// 10

				"Khu ma phù",
				"0xF3AC3E Lá bùa đạo sĩ dùng để khu ma . ^",// 11

				"Kim cương phù",
				"0xF3AC3E Tương truyền lá bùa có sức mạnh cường thân . ^",// 12

				"Kiếm băng",
				"0xF3AC3E Một thanh kiếm ảo . ^",// 13

				"Kiếm nguyên viêm",
				"0xF3AC3E Tương truyền là Hỏa thần bội kiếm . ^",// 14

				"Lim hống đao",
				"0xF3AC3E Thanh đao nguồn gốc không rõ . ^",// 15

				"Hoàng kim giáp",
				"0xF3AC3E Hoàng kim giáp . ^",// 16

				"Kim lũ y",
				"0xF3AC3E Kim tuyến y phục, rất đáng tiền . ^",// 17

				"Hoàng kim chuyền",
				"0xF3AC3E Hoàng kim giây chuyền . ^",// 18

				"Đề huyết ngọc",
				"0xF3AC3E Bảo ngọc màu đỏ như máu. ^",// 19

				"Thanh phù",
				"0xF3AC3E Bùa . ^",// 20

				"Tịnh y phù",
				"0xF3AC3E Lá bùa có thể khu trừ tà khí . ^",// 21

				"Lôi kiếm",
				"0xF3AC3E Tương truyền là Lôi thần bội kiếm . ^",// 22

				"Ngô câu kiếm",
				"0xF3AC3E Đế vương bội kiếm . ^",// 23

				"Đoạn đao",
				"0xF3AC3E Danh đao dù cắt thành hai khúc vẫn sắc bén như cũ . ^",// 24

				"Thiên sư bào",
				"0xF3AC3E Thiên sư đạo bào . ^",// 25

				"Bá vương khải",
				"0xF3AC3E Tây Sở Bá Vương khôi giáp . ^",// 26

				"Ngọc như ý",
				"0xF3AC3E Như ý theo ta . ^",// 27

				"Ty thủy",
				"0xF3AC3E Đông Hải trấn hải chi bảo . ^",// 28

				"Phệ hồn phù",
				"0xF3AC3E Đạo bùa có khí âm tà, có thể hút hồn phách những sinh linh khác . ^",// 29

				"Hồi hồn phù",
				"0xF3AC3E Bùa thần kỳ, có sức mạnh cải tử hoàn sinh . ^",// 30

				"Cuồng đao",
				"0xF3AC3E Danh đao giết người sẽ hút sạch máu tươi . ^",// 31

				"Danh kiếm",
				"0xF3AC3E Danh kiếm . ^",// 32

				"Sát thần kiếm",
				"0xF3AC3E Thần cản sát thần, nhưng đối với những sinh linh khác thì không tạo được tổn thương . ^",// 33

				"Hoàng long bào",
				"0xF3AC3E Hoàng Long Chân Nhân bào . ^",// 34

				"Võ thánh khải",
				"0xF3AC3E Tương truyền là giáp của Võ Thánh. ^",// 35

				"Ngọc như ý",
				"0xF3AC3E Ngọc như ý . ^",// 36

				"Âm dương kính",
				"0xF3AC3E Tiên gia pháp bảo . ^",// 37

				"Vô cực phù",
				"0xF3AC3E Lá bùa có thể lấy âm linh . ^",// 38

				"Khuyết vô phù",
				"0xF3AC3E Phía trên có viết chữ thần phù . ^",// 39

				"Sát thần kiếm nhị",
				"0xF3AC3E Sát thần kiếm tăng cường . ^",// 40

				"Phách đao",
				"0xF3AC3E Danh đao cuồng sát . ^",// 41

				"Hồng hoang bào",
				"0xF3AC3E Hồng Hoàng đạo nhân từng mặc . ^",// 42

				"Phạm thiên giáp",
				"0xF3AC3E Khôi giáp đại tiên . ^",// 43

				"Ngũ hỏa phiến",
				"0xF3AC3E Trên mặt có phù ấn pháp bảo . ^",// 44

				"Thái cực đồ",
				"0xF3AC3E Hai màu đen trắng, đại biểu cho âm dương . ^",// 45

				"Ly hỏa phù",
				"0xF3AC3E Phong ấn ly hỏa thần phù . ^",// 46

				"Yếu thủy phù",
				"0xF3AC3E Phong ấn yếu thủy thần phù . ^",// 47

				"Thần kiếm thiên phạt",
				"0xF3AC3E Thần kiếm thiên phạt vạn vật . ^",// 48

				"Thí hồn kiếm",
				"0xF3AC3E Thương sinh vạn vật, lấy hồn tế kiếm, lấy kiếm thí thần . ^",// 49

				"Cướp đao nhân diệt",
				"0xF3AC3E Vạn vật tất cả quy về yên lặng . ^",// 50

				"Quỷ hoàng bào",
				"0xF3AC3E Quỷ hoàng bào . ^",// 51

				"Vô cực giáp",
				"0xF3AC3E Hư vô mờ mịt khôi giáp, như có như không . ^",// 52

				"Hạnh huỳnh kỳ",
				"0xF3AC3E Khương Tử Nha từng sử dụng . ^",// 53

				"Bàn Cổ phiên",
				"0xF3AC3E Ngọc thanh của Nguyên Thủy Thiên Tôn . ^",// 54

				"Thiên ấn",
				"0xF3AC3E Nguyên Thủy Thiên Tôn pháp bảo . ^",// 55

				"Khai thiên phù",
				"0xF3AC3E Thần phù xuất hiện lúc hỗn độn khai thiên . ^",// 56

				"Càn khôn địa phù",
				"0xF3AC3E Bàn Cổ thần phù . ^",// 57

				"Kim chế thuốc",
				"0xF3AC3E Thuốc chữa thương bình thường . ^",// 58

				"Ngọc tán",
				"0xF3AC3E Thánh dược chữa thương . ^",// 59

				"Hắc ngọc đoạn tục cao",
				"0xF3AC3E Có thể trị bách bệnh . ^",// 60

				"Viêm ma bụi",
				"0xF3AC3E Mảnh vụn bạo viêm ma . ^",// 61

				"Viêm ma hài",
				"0xF3AC3E Hài cốt bạo viêm ma . ^",// 62

				"Tử sĩ phế kiếm",
				"0xF3AC3E Tử sĩ phế kiếm . ^",// 63

				"Tử sĩ đầu",
				"0xF3AC3E Tử sĩ đầu . ^",// 64

				"Hoàng cân hài",
				"0xF3AC3E Hoàng cân quân hài cốt . ^",// 65

				"Hoàng cân kỳ",
				"0xF3AC3E Hoàng cân quân lá cờ . ^",// 66

				"Lực sĩ tay",
				"0xF3AC3E Lực sĩ cánh tay . ^",// 67

				"Lực sĩ đầu",
				"0xF3AC3E Lực sĩ đầu . ^",// 68

				"Đầu thương",
				"0xF3AC3E Đầu thương gãy . ^",// 69

				"Nộ hộ tâm kính",
				"0xF3AC3E Hộ tâm kính đã nát . ^",// 70

				"Bá vương thương",
				"0xF3AC3E Thương của tiểu bá vương Tôn Sách . ^",// 71

				"Cổ đĩnh đao",
				"0xF3AC3E Chuôi đao của Giang Đông mãnh hổ Tôn Kiên . ^",// 72

				"Tâm tham",
				"0xF3AC3E Thảm Long . ^",// 73

				"Tâm hãi",
				"0xF3AC3E Bàng Long . ^",// 74

				"Bảo thù tâm",
				"0xF3AC3E Bách bảo . ^",// 75

				"Mỏ thiết",
				"0xF3AC3E Vật liệu cường hóa bình thường . ^",// 76

				"Mỏ đồng",
				"0xF3AC3E Vật liệu cường hóa cao cấp . ^",// 77

				"Kim cương",
				"0xF3AC3E Vật liệu cường hóa cao cấp nhất . ^",// 78
		};
	}

	/**
	 * Grade colours as six-digit hex with no prefix. A grade or colorName value indexes this array
	 * directly, so the valid values are 0 to 4. A new array is made per call.
	 */
	public static final String[] getColors() {
		return new String[] { "ffffff", "59BF4A", "1036F7", "9772BB", "F3AC3E" };
	}

	/**
	 * Returns 0 for -1. Otherwise it parses the indexed hex string as RGB; for example, index 0,
	 * "ffffff", gives 16777215. Any other value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int getColor(int colorName) {
		if (colorName == -1) {
			return 0;
		}
		return Integer.parseInt(getColors()[colorName], 16);
	}

	/**
	 * Calls buildDescription with itemPrice -1, so buy and sell prices can both show, and with
	 * identified set to true. A negative bagIndex takes the colour from the item's base grade in
	 * column 9, which every row sets to 0 (white). Otherwise the grade comes from ItemBag for that
	 * slot.
	 */
	public static final String describeItem(int itemID, int level, boolean showPrice, boolean showDescription, int index, int bagIndex) {
		return buildDescription(itemID, level, showPrice, showDescription, index, bagIndex < 0 ? getBaseGrade(itemID) : ItemBag.getItemGrade(bagIndex), -1, true);
	}

	/**
	 * Builds a multi-line tooltip from the table row, the item level, the player's level and the
	 * bag slot's attributes. colorName indexes getColors, or is -1 for no colour. itemPrice
	 * chooses which price lines appear, and identified chooses between the slot's attribute text
	 * and an unidentified notice. IDs outside the table return a fixed no-information string
	 * instead of throwing.
	 */
	public static final String buildDescription(int itemID, int level, boolean showPrice, boolean showDescription, int index, int colorName, int itemPrice, boolean identified) {
		if (itemID < 0 || itemID >= stats.length) {
			return "Không có thông tin.";
		}
		StringBuffer d = new StringBuffer();
		// The name line carries the grade colour marker when colorName is not -1, and the ^ ends
		// that colour after the name.
		d.append(colorName == -1 ? "" : "0x" + getColors()[colorName]).append(getName(itemID)).append("：^\n");
		// A level of 0 or below omits the level line, and scaleValue then returns the table values
		// unchanged.
		if (level > 0) {
			d.append("Cấp bậc : ").append(level).append(" \n");
		}
		// Category 0 gives no equipment line. Rows 0 to 57 use categories 0 to 3, and every later
		// row uses 0.
		if (getCategory(itemID) > 0) {
			d.append("Trang bị: ").append(InputState.getCategoryName(getCategory(itemID))).append(" \n");
		}
		// A positive value is shown as a flat amount and a negative one as a percentage. Because
		// scaleValue drops the sign, -10 at level 1 reads +10%.
		if (getLifeBonus(itemID) > 0) {
			d.append("Sinh mạng thượng hạn +").append(scaleValue(getLifeBonus(itemID), level)).append(" \n");
		} else if (getLifeBonus(itemID) < 0) {
			d.append("Sinh mạng thượng hạn +").append(scaleValue(getLifeBonus(itemID), level)).append("% \n");
		}
		// Life and magic regen follow the same sign rule, but the negative form uses restore
		// wording with no plus sign. The item at ID 58 holds 80, which at level 1 shows as +80.
		if (getLifeRegen(itemID) > 0) {
			d.append("Sinh mạng +").append(scaleValue(getLifeRegen(itemID), level)).append(" \n");
		} else if (getLifeRegen(itemID) < 0) {
			d.append("Sinh mạng khôi phục ").append(scaleValue(getLifeRegen(itemID), level)).append("% \n");
		}
		if (getMagicBonus(itemID) > 0) {
			d.append("Ma lực thượng hạn +").append(scaleValue(getMagicBonus(itemID), level)).append(" \n");
		} else if (getMagicBonus(itemID) < 0) {
			d.append("Ma lực thượng hạn +").append(scaleValue(getMagicBonus(itemID), level)).append("% \n");
		}
		if (getMagicRegen(itemID) > 0) {
			d.append("Ma lực +").append(scaleValue(getMagicRegen(itemID), level)).append(" \n");
		} else if (getMagicRegen(itemID) < 0) {
			d.append("Ma lực khôi phục ").append(scaleValue(getMagicRegen(itemID), level)).append("% \n");
		}
		// Attack, defense, critical and luck print only when positive; a zero or negative entry
		// adds no line.
		if (getAttack(itemID) > 0) {
			d.append("Công kích +").append(scaleValue(getAttack(itemID), level)).append(" \n");
		}
		if (getDefense(itemID) > 0) {
			d.append("Phòng ngự +").append(scaleValue(getDefense(itemID), level)).append(" \n");
		}
		if (getCritical(itemID) > 0) {
			d.append("Bạo kích +").append(scaleValue(getCritical(itemID), level)).append(" \n");
		}
		if (getLuck(itemID) > 0) {
			d.append("May mắn +").append(scaleValue(getLuck(itemID), level)).append(" \n");
		}
		// Duration is printed as stored, with no level scaling.
		if (getDuration(itemID) > 0) {
			d.append("Kéo dài: ").append(getDuration(itemID)).append(" \n");
		}
		// A line appears only when the first requirement value is positive. It turns red
		// (0xff0000) when the player's level, InputState.playerStats[0], is below that value.
		if (getLevelRequirement(itemID)[0] > 0) {
			// A slot with attributes may carry a level reduction. With no reduction array, or a
			// first entry of 0 or below, the plain comparison applies.
			if (ItemBag.hasAttributes(index)) {
				if (ItemBag.getLevelReductions(index) == null || ItemBag.getLevelReductions(index)[0] <= 0) {
					d.append(InputState.playerStats[0] < getLevelRequirement(itemID)[0] ? "0xff0000" : "");
					d.append("Cấp bậc: ").append(getLevelRequirement(itemID)[0]).append("^");
				} else {
					// The reduction is added to the player's level before comparing. With
					// requirement 30, player level 27 and reduction 5, 32 is not below 30, so the
					// line stays uncoloured and ends with (-5) in green.
					d.append(InputState.playerStats[0] + ItemBag.getLevelReductions(index)[0] < getLevelRequirement(itemID)[0]
							? "0xff0000" : "");
					d.append("Cấp bậc: ").append(getLevelRequirement(itemID)[0]).append("0x59BF4A(-").append(ItemBag.getLevelReductions(index)[0]).append(")^");
				}
			} else {
				d.append(InputState.playerStats[0] < getLevelRequirement(itemID)[0] ? "0xff0000" : "");
				d.append("Cấp bậc: ").append(getLevelRequirement(itemID)[0]).append("^");
			}
			d.append("\n");
		}
		// Recover time is stored in tenths of a second. The quotient is printed, plus a dot and
		// the remainder when it is non-zero, so 20 shows as 2 and 25 would show as 2.5.
		if (getRecoverTime(itemID) > 0) {
			d.append("Hồi phục: ").append(getRecoverTime(itemID) / 10);
			if (getRecoverTime(itemID) % 10 != 0) {
				d.append(".");
				d.append(getRecoverTime(itemID) % 10);
			}
			d.append(" giây \n");
		}
		// An identified item appends the slot's attribute text from ItemBag in green, and the ^
		// closes that colour run.
		if (identified) {
			d.append("0x59BF4A").append(ItemBag.describeAttributes(index)).append("^");
		} else {
			d.append("0x59BF4A Chưa giám định ^").append("\n");
		}
		// An itemPrice of -1 shows the table price and the sell price, which is a quarter of it.
		if (itemPrice == -1) {
			if (getPrice(itemID) > 0 && showPrice) {
				d.append("Giá: ").append(getPrice(itemID)).append(" \n");
			}
			if (getPrice(itemID) > 0 && showPrice) {
				d.append("Bán: ").append(getSellPrice(itemID)).append(" \n");
			}
		} else if (itemPrice == 0) {
			if (getPrice(itemID) > 0 && showPrice) {
				d.append("Giá: ").append(getPrice(itemID)).append(" \n");
			}
		} else if (itemPrice > 0 && getPrice(itemID) > 0 && showPrice) {
			d.append("Giá: ").append(itemPrice).append(" \n");
		}

		if (showDescription) {
			d.append(getDescription(itemID));
		}
		return d.toString();
	}

	/**
	 * Adds 5 percent plus 1 once per level above 1, using integer division at each step, and
	 * ignores the sign of the input. Example: 100 at level 3 becomes 106 at level 2, then 112 at
	 * level 3, since 106 * 5 / 100 is 5. Recursion depth equals growth, and a growth of 1 or less
	 * returns the absolute value.
	 */
	private static int scaleValue(int basic, int growth) {
		basic = Math.abs(basic);
		if (growth > 1) {
			basic = scaleValue(basic, growth - 1);
			basic += basic * 5 / 100 + 1;
		}
		return basic;
	}

	/**
	 * The name is at index 2*itemID. ID 79 gives index 158, equal to the array length, so IDs from
	 * 79 up return null.
	 */
	public static final String getName(final int itemID) {
		if (itemID << 1 >= getItemTexts().length) {
			return null;
		}
		return getItemTexts()[(itemID << 1)];
	}

	/**
	 * The description follows the name at 2*itemID+1 and uses the same bound.
	 */
	public static final String getDescription(final int itemID) {
		if (itemID << 1 >= getItemTexts().length) {
			return null;
		}
		return getItemTexts()[(itemID << 1) + 1];
	}

	/**
	 * Returns 79, the row count, which is also the number of valid item IDs (0 to 78).
	 */
	public static final int getCount() {
		return stats.length;
	}

	/**
	 * Copies columns 0 to 19 into a new array in column order, so position i holds column i.
	 * Column 20 is left out and is read only by getExtra.
	 */
	public static final int[] getAllStats(final int itemID) {
		final int[] values = new int[20];
		values[0] = getType(itemID);
		values[1] = getLifeBonus(itemID);
		values[2] = getMagicBonus(itemID);
		values[3] = getAttack(itemID);
		values[4] = getDefense(itemID);
		values[5] = getCritical(itemID);
		values[6] = getLuck(itemID);
		values[7] = itemID < 0 ? -1 : stats[itemID][7];
		values[8] = itemID < 0 ? -1 : stats[itemID][8];
		values[9] = getBaseGrade(itemID);
		values[10] = getPrice(itemID);
		values[11] = getLevelRequirement(itemID)[0];
		values[12] = getLevelRequirement(itemID)[1];
		values[13] = getLevelRequirement(itemID)[2];
		values[14] = getCategory(itemID);
		values[15] = getIconIndex(itemID);
		values[16] = getDuration(itemID);
		values[17] = getRecoverTime(itemID);
		values[18] = getLifeRegen(itemID);
		values[19] = getMagicRegen(itemID);

		return values;
	}

	/**
	 * Types 2 and 3 are not stackable. Type 1, any other type, and the -1 returned for negative
	 * IDs all count as stackable.
	 */
	public static final boolean isStackable(final int itemID) {
		return !(getType(itemID) == 3 || getType(itemID) == 2);
	}

	/**
	 * Negative IDs give -1. Callers must pass an ID below getCount, because the upper bound is not
	 * checked and larger IDs throw ArrayIndexOutOfBoundsException.
	 */
	public static final int getType(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][0];
	}

	/**
	 * Negative IDs count as no bonus and return 0, unlike the identity-style getters, which return
	 * -1.
	 */
	public static final int getLifeBonus(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][1];
	}

	public static final int getMagicBonus(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][2];
	}

	/**
	 * Reads column 18. Private, and used only by buildDescription and getAllStats.
	 */
	private static int getLifeRegen(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][18];
	}

	/**
	 * Reads column 19. In the table it is non-zero only for ID 54.
	 */
	private static int getMagicRegen(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][19];
	}

	public static final int getAttack(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][3];
	}

	public static final int getDefense(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][4];
	}

	public static final int getCritical(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][5];
	}

	public static final int getLuck(final int itemID) {
		if (itemID < 0) {
			return 0;
		}
		return stats[itemID][6];
	}

	/**
	 * Reads column 9, the getColors index that describeItem uses when no bag slot is given.
	 */
	private static int getBaseGrade(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][9];
	}

	/**
	 * Reads column 10. A value of 0 or below makes buildDescription print no price.
	 */
	public static final int getPrice(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][10];
	}

	public static final int getIconIndex(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][15];
	}

	/**
	 * Reads column 14. When positive, the value is passed to InputState.getCategoryName.
	 */
	public static final int getCategory(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][14];
	}

	public static final int getDuration(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][16];
	}

	/**
	 * Reads column 17, in tenths of a second, as buildDescription formats it.
	 */
	private static int getRecoverTime(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][17];
	}

	/**
	 * Returns a new array of columns 11 to 13 on each call, so callers can change it without
	 * altering the table. buildDescription reads only index 0. Negative IDs give null.
	 */
	public static final int[] getLevelRequirement(final int itemID) {
		if (itemID < 0) {
			return null;
		}
		final int[] levelRequirement = new int[3];
		levelRequirement[0] = stats[itemID][11];
		levelRequirement[1] = stats[itemID][12];
		levelRequirement[2] = stats[itemID][13];
		return levelRequirement;
	}

	/**
	 * Reads column 20, which is not part of getAllStats. In the table it is -1 or a small positive
	 * number.
	 */
	public static final int getExtra(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][20];
	}

	/**
	 * Reads column 7, which every row of the table sets to 0.
	 */
	public static final int getEffectMode(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][7];
	}

	/**
	 * Prints the price to standard output on every call before testing it. Negative IDs give a
	 * price of -1 and therefore false.
	 */
	public static final boolean isPurchasable(final int itemID) {
		System.out.println(getPrice(itemID) + "");
		return getPrice(itemID) > 0;
	}

	/**
	 * Returns a quarter of the price using integer division, so 300 sells for 75 and 30 for 7.
	 * Negative IDs give -1.
	 */
	public static final int getSellPrice(final int itemID) {
		if (itemID < 0) {
			return -1;
		}
		return stats[itemID][10] / 4;
	}

	/**
	 * Returns the unit price times quantity as an int; for example, 300 with quantity 4 gives
	 * 1200. Negative IDs give -1 whatever the quantity.
	 */
	public static final int getPriceFor(int itemId, int quantity) {
		if(itemId < 0){
			return -1;
		}else return stats[itemId][10] * quantity; 
	}

}
