<?php // Stand-in for the shop's backend: one user's vouchers from ../vouchers.csv, by session and date.
header('Content-Type: application/json');
$userId = (int) ($_GET['user_id'] ?? 0);
if ($userId <= 0) exit(json_encode(['status' => 'error', 'message' => 'user_id is required']));
$rows = array_map('str_getcsv', file(__DIR__ . '/../vouchers.csv', FILE_IGNORE_NEW_LINES));
$keys = array_shift($rows);
$data = [];
foreach ($rows as $row) {
    $v = array_map(fn($x) => is_numeric($x) ? $x + 0 : $x, array_combine($keys, $row));
    if ($v['user_id'] == $userId && (!isset($_GET['session_id']) || $v['session_id'] == $_GET['session_id'])
        && (!isset($_GET['date']) || substr($v['created_at'], 0, 10) == $_GET['date'])) $data[] = $v;
}
echo json_encode(['status' => 'success', 'data' => $data]);
